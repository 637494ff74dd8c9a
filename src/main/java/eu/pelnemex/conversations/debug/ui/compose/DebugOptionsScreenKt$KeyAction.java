/*
 * Maps an integer selector, fixed at construction, to one of seven debug action keys and returns
 * Unit after the call, so one class serves every key-only button in the debug dialogs.
 */
package eu.pelnemex.conversations.debug.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Passes a fixed debug action key, with no argument, to the confirm callback. */
public final class DebugOptionsScreenKt$KeyAction implements Function0 {
public final int switching_field;
public final Function2 function;

public DebugOptionsScreenKt$KeyAction(int i, Function2 function2) {
this.switching_field = i;
this.function = function2;
}

@Override // kotlin.jvm.functions.Function0
public final Object invoke() {
int i = this.switching_field;
Unit unit = Unit.INSTANCE;
Function2 function2 = this.function;
// Selectors 0 to 5 each name their own key; any other value, such as 6 or a negative, falls to the
// default and sends "ad_schedule".
switch (i) {
case 0:
{
function2.invoke("device_id", null);
return unit;
}
case 1:
{
function2.invoke("xmpp_connections", null);
return unit;
}
case 2:
{
function2.invoke("xmpp_connections_clear", null);
return unit;
}
case 3:
{
function2.invoke("metrics", null);
return unit;
}
case 4:
{
function2.invoke("recent_ads", null);
return unit;
}
case 5:
{
function2.invoke("recent_ads_refresh", null);
return unit;
}
default:
{
function2.invoke("ad_schedule", null);
return unit;
}
}
}
}
