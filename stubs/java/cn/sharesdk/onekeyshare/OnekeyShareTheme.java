// Stand-in for ShareSDK's OnekeyShareTheme (cn.sharesdk.onekeyshare): the share sheet styles.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
