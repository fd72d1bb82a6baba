// Stand-in for the promo server at promo.example, which can't be had here: serves the files of a folder
// over HTTP. It answers application/octet-stream, so that java.net.URL.getContent() under Robolectric
// hands back the stream, as Android does.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer
{
	public static HttpServer start(final File folder, int port) throws IOException
	{
		HttpServer server=HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				File file=new File(folder, exchange.getRequestURI().getPath());
				byte[] body=file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(body!=null ? 200 : 404, body!=null ? body.length : -1);
				if(body!=null)
					exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** Arguments: the folder to serve, the port. */
	public static void main(String[] args) throws IOException
	{
		start(new File(args[0]), Integer.parseInt(args[1]));
	}
}
