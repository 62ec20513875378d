// Stand-in for the channel's game SDK (a sign-in and billing service, not rebuilt): the base of an event receiver.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
