/*
 * Asserts nothing: it fails only if resolving the launcher activity, starting it or reading its
 * title and row views throws. The rows printed are the pack list's visible rows, each with its
 * title and solved percentage.
 */
package com.SyvaRio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fotopalabra.R;

/**
 * Starts the app as Android does: resolves the manifest's MAIN/LAUNCHER activity, launches it and
 * prints what its first screen shows. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when no activity has the launcher category, and the next
        // line then throws a NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the launcher intent explicit, so the activity is built with the same
        // intent the home screen would send.
        Activity activity = Robolectric.buildActivity(activityClass,
                launcher.setClassName(context, info.activityInfo.name)).setup().get();

        System.out.println("Started " + info.activityInfo.name);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.actionbar_title_tv)).getText());
        ListView list = activity.findViewById(android.R.id.list);
        // getChildCount counts the rows that are laid out, not all the adapter's items.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.levelpack_title_tv)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.levelpack_done_tv)).getText());
        }
    }
}
