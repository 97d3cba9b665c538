/*
 * Holds the content authority shared by the download table URI and the provider's URI matcher.
 */
package rx.lxy.base.net.http.down;

public class DownConst {

	
	public static final String DOWNLOAD_PROVIDER = "com.lhs.blg.net.http.down.downloadprovider_xinghuo";
	
}
