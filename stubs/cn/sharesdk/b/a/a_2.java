package cn.sharesdk.b.a;

/**
 * Stand-in for the share SDK's WeChat error: a is its message.
 */
public class a_2 extends Exception {

	public String a;
}
