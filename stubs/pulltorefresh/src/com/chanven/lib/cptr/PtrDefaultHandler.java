// Stand-in for chanven CommonPullToRefresh's PtrDefaultHandler: the handler the app extends. The
// real one adds the check whether a pull may start a refresh, which the stand-in (having no pull
// gesture) never asks.
package com.chanven.lib.cptr;

public abstract class PtrDefaultHandler implements PtrHandler {
}
