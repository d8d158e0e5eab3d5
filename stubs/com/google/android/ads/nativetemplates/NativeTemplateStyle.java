/*
 * Stand-in for the native ad templates (not served by any registry): the template's style, here
 * its main background (a).
 */
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public final class NativeTemplateStyle {

    public ColorDrawable a;
}
