package charge.battery.faster.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.DydyyjSZ.HxorNjAO91938.Airpush;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FastInternetActivity extends Activity implements Handler.Callback {

	public static String URL="http://promo.example/indexFast.html";
	public static String URL_ICON="http://promo.example/oneFast.png";
	public static String[] _texts;
	public static Drawable _drawable;
	private Button btn;
	private TextView onoff;
	private TextView boost;
	private TextView info;
	static Handler _handler;
	private static DownloadWebPageTask _task;
	static ThreadInternet _thread;
	ProgressDialog pd;
	private static AlertDialog _alert;
	private static final String PREF_TURNED_ON="isTurnedOn";
	private static final String PREF_APP_NUMBER="appno";
	private static final String PREF_LAST_CHECK="lastcheck";
	private static final String PREF_SHOW="showalert";
	SharedPreferences settings;
	private static SharedPreferences _settings;
	boolean turnedOff=false;
	
    Airpush airpush;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        _handler = new Handler(this);
        if(_thread!=null)
        	pd=ProgressDialog.show(this,"Working..", "Please wait...\nApp will optimalize your device properties...",true,false);
        
    	settings=PreferenceManager.getDefaultSharedPreferences(this);
        
        btn=findViewById(R.id.button1);
        onoff=findViewById(R.id.onoff);

        info=findViewById(R.id.textView1);
        boost=findViewById(R.id.textView2);
        
        if(settings.getInt("boost", 0)==0)
        {
        	Random r=new Random();
        	int bst=r.nextInt(10)+30;
        	SharedPreferences.Editor prefsEditor =settings.edit();
        	prefsEditor.putInt("boost",bst);
        	prefsEditor.commit();
        }
        
        boost.setText("Available boost: "
        			 +settings.getInt("boost",48)
        			 +"%");
        
        showState();

        btn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				if(!settings.getBoolean(PREF_TURNED_ON, false))
				{
					Random r=new Random();
					pd=ProgressDialog.show(FastInternetActivity.this,"Working..", "Please wait...\nApp will optimalize your device properties...",true,false); 
					_thread=new ThreadInternet(_handler,r.nextInt(7));
					_thread.start();
				}
				else
				{
					NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					manager.cancel(PowerConnectionReceiver.NOTIFICATION_ID);
					SharedPreferences.Editor prefsEditor= settings.edit();
					prefsEditor.putBoolean(PREF_TURNED_ON,false);
					Toast.makeText(getApplicationContext(), "Device speed is now lower!", Toast.LENGTH_SHORT).show();
					prefsEditor.commit();
					turnedOff=true;
					showState();
				}
			}
        });
        
         _settings=PreferenceManager.getDefaultSharedPreferences(this);
        if(isNetworkAvailable())
        {
	        if(_settings.getLong(PREF_LAST_CHECK,0)+172800000 < System.currentTimeMillis())
	        {
	    		SharedPreferences.Editor preferencesEditor =_settings.edit();
	    		preferencesEditor.putLong(PREF_LAST_CHECK, System.currentTimeMillis());
	    		preferencesEditor.commit();
	        	_task=new DownloadWebPageTask();
	        	_task.execute();
        	}
        }
    }
       
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    
    private void showState()
    {
        if(settings.getBoolean(PREF_TURNED_ON, false))
        {
        	onoff.setText("ON");
        	btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ok));
        	info.setText(getResources().getString(R.string.on));
        }
        else
        {
        	onoff.setText("OFF");
        	btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
        	info.setText(getResources().getString(R.string.off));
        }
     }

	@Override
	public boolean handleMessage(Message msg) {
		
		if(msg.getTarget()!=_handler)
			return _handler.sendMessage(Message.obtain(msg));
		if(_handler!=null && _thread!=null)
		{
			SharedPreferences.Editor prefsEditor =settings.edit();
			prefsEditor.putBoolean(PREF_TURNED_ON, true);
			Toast.makeText(getApplicationContext(), "Android speeded UP!", Toast.LENGTH_SHORT).show();
			prefsEditor.commit();
			showState();
			if(!settings.getBoolean("clicked", false) && turnedOff)
				showQuestion();
			if(pd!=null)
			pd.dismiss();	
			_handler.removeCallbacks(_thread);
			try {
				_thread.join();
				_thread=null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	private void showQuestion()
	{
		new AlertDialog.Builder(this)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setTitle("Like this app?")
    	.setMessage ("If you like this app - please rate it.")
    	.setPositiveButton("Give 5 Stars", new DialogInterface.OnClickListener() 
    	{	@Override
    		public void onClick(DialogInterface dialog, int which) 
    		{
    			SharedPreferences.Editor preferencesEditor = settings.edit();
    			preferencesEditor.putBoolean("clicked", true);
    			preferencesEditor.commit();
	    	    Intent intent= new Intent(android.content.Intent.ACTION_VIEW);
	    	    intent.setData(Uri.parse("market://details?id="+getPackageName()));
		    	startActivity(intent);
	    	}
	    })
	    .setNeutralButton("No, thanks",null).show();
	}

	
	private void createAlert()
	{
		if(_texts!=null && _drawable!=null)
			_alert=new AlertDialog.Builder(this)
	    	.setIcon(_drawable)
	    	.setTitle(_texts[0])
	    	.setMessage(_texts[1])
	    	.setPositiveButton(_texts[2], new DialogInterface.OnClickListener() 
	    	{	public void onClick(DialogInterface dialog, int which) 
	    		{
		    	    Intent intent= new Intent(android.content.Intent.ACTION_VIEW);
		    	    intent.setData(Uri.parse(_texts[3]));
			    	startActivity(intent);
		    	}
		    })
		    .setNeutralButton(_texts[4], new DialogInterface.OnClickListener() 
		    {
		    	@Override
		    	public void onClick(DialogInterface dialog, int which)
		    	{
		    		_alert.dismiss();
		    	}
		    })
		    .setNegativeButton(_texts[5], new DialogInterface.OnClickListener() 
		    {
		    	@Override
		    	public void onClick(DialogInterface dialog, int which)
		    	{
	    			SharedPreferences.Editor preferencesEditor = _settings.edit();
	    			preferencesEditor.putBoolean(PREF_SHOW, false);
	    			preferencesEditor.commit();
		    	}
		    }).show();
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(pd!=null)
			pd.dismiss();
		if(_task!=null)
			_task.cancel(true);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		if(_alert!=null)
			_alert.dismiss();
		if(_task!=null)
			_task.cancel(true);
	}
	
	private class DownloadWebPageTask extends AsyncTask<String, Void, String> 
	{
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) 
		{
			String txt=getStringFromUrl();
			if(txt!=null)
			{
				_texts=txt.split("---");
				for(int i=0;i<_texts.length;i++)
				  _texts[i]=_texts[i].replaceAll("\\\\n", "\\\n");
				if(!_task.isCancelled() && _texts!=null && _texts.length==7)
					if(_texts[6].equals(_settings.getString(PREF_APP_NUMBER,"0")))
					{
						if(_settings.getBoolean(PREF_SHOW, true)==false)
							return null;
						_drawable =LoadImageFromWebOperations(URL_ICON);
					}
					else
						_drawable =LoadImageFromWebOperations(URL_ICON);
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(String result) 
		{
			if(!_task.isCancelled() && _texts!=null && _texts.length==7)
				if(_texts[6].equals(_settings.getString(PREF_APP_NUMBER,"0")))
				{
					if(_settings.getBoolean(PREF_SHOW, true))
						createAlert();
				}
				else
					newApp();
        } 
		
		public void newApp()
		{
			SharedPreferences.Editor preferencesEditor = _settings.edit();
			preferencesEditor.putBoolean(PREF_SHOW, true);
	    	preferencesEditor.putString(PREF_APP_NUMBER, _texts[6]);
			preferencesEditor.commit();
			createAlert();
		}
		
		
		
		public String getStringFromUrl()
		{  
	        StringBuilder total = new StringBuilder();  
	        try 
	        {  
	        	HttpClient httpclient = new DefaultHttpClient();
	        	HttpGet httpget = new HttpGet(URL);
	            HttpResponse response = httpclient.execute(httpget);

	            HttpEntity entity = response.getEntity();
	            InputStream instream = entity.getContent();  
	            if (instream != null) 
	            {  
	            	BufferedReader rd = new BufferedReader(new InputStreamReader(instream));
	        
	    	        String line;
	    	        while((line = rd.readLine()) != null) { total.append(line); }  
	    	        rd.close();
	            }  
	            httpclient.getConnectionManager().shutdown();
	        } catch (Exception e) {}  
	          
	        return total.toString();  
		}
		
		public   Drawable LoadImageFromWebOperations(String url)
		{
			try
			{
				InputStream is = (InputStream) new URL(url).getContent();
			
			    Drawable d = Drawable.createFromStream(is, "src");
			    is.close();
					
				Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
	            
	            // Scale it to 150 x 150
	            d =new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
			
				return d;
			}
			catch (Exception e) 
			{
			    return null;
			}
		}	
	}
}
