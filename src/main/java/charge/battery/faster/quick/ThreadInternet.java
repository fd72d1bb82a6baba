package charge.battery.faster.quick;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ThreadInternet extends Thread
{
	private int _time;
	private Handler _handler;
	
	public ThreadInternet(Handler handler, int time)
	{
		_handler=handler;
		_time=time;
	}
	
    public void run() 
    {
            try 
            {
            	for(int i=0;i<_time;i++)
            		sleep(1000);
                
           		Bundle data=new Bundle();
                       		
            	Message msg=new Message();
               	msg.setData(data);
                _handler.sendMessage(msg);
            } 
            catch (InterruptedException e) 
            {
                e.printStackTrace();
            }
    }
}
