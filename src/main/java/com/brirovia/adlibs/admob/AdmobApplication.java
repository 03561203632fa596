/*
 * An Application subclass with no members, so it behaves exactly as android.app.Application.
 */
package com.brirovia.adlibs.admob;

import android.app.Application;

public class AdmobApplication extends Application {
}
