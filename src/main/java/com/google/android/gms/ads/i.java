/*
 * Subclass of k built from a Context and 0, checking the context for null after the super call;
 * e() returns j.w().
 */
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public final class i extends k {

  public i(@RecentlyNonNull Context context) {
    super(context, 0);
    com.google.android.gms.common.internal.n.j(context, "Context cannot be null");
  }

  @RecentlyNonNull
  public final u e() {
    return j.w();
  }
}
