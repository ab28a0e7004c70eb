package cn.sharesdk.b.a;

/**
 * Stand-in for the share SDK's WeChat response: e is the error, when there is one.
 */
public class b {

	public Throwable e;
}
