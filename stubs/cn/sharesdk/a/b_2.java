// Stand-in for the ShareSDK one-click share sheet (obfuscated name): a() turns off SSO, a/b/c/d/e/f/g
// set title, title URL, text, URL, comment, site name and site URL, a(Context) shows the sheet.
// There are no share platforms here, so nothing is shown.
package cn.sharesdk.a;

import android.content.Context;

public class b_2 {

	public void a() {
	}

	public void a(String title) {
	}

	public void b(String titleUrl) {
	}

	public void c(String text) {
	}

	public void d(String url) {
	}

	public void e(String comment) {
	}

	public void f(String site) {
	}

	public void g(String siteUrl) {
	}

	public void a(Context context) {
	}
}
