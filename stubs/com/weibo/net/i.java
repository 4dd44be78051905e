// Stand-in for the Weibo SDK's authorisation type, which the app only holds in a field.
package com.weibo.net;

public final class i {
}
