// Stands for the class the Android build generates from the build type and flavor (buildConfigField).
package com.bridabex.subtemp;

import com.bridabex.subtemp.services.ServerEnvironment;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.bridabex.subtemp";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "sub";
    public static final ServerEnvironment SERVER_ENV = ServerEnvironment.Prod;
}
