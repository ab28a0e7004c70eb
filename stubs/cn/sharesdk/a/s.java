package cn.sharesdk.a;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the share SDK's one-key share: it shares the title and text through the system's
 * ACTION_SEND chooser. The notification icon, image and link have no place in a plain text share.
 */
public class s {

	private String title;
	private String text;

	public void a(int icon, String label) {
	}

	public void a(String title) {
		this.title = title;
	}

	public void b(String text) {
		this.text = text;
	}

	public void c(String imagePath) {
	}

	public void d(String imageUrl) {
	}

	public void e(String url) {
	}

	// shows the share chooser
	public void a(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
