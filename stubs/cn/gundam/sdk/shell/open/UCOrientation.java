// Stand-in for the channel's game SDK (a sign-in and billing service, not rebuilt).
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
	PORTRAIT
}
