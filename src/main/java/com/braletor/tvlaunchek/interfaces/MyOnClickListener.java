package com.braletor.tvlaunchek.interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.braletor.tvlaunchek.MainActivity;
import com.braletor.tvlaunchek.R;
import com.braletor.tvlaunchek.util.AppInfo;

import java.util.List;

/**
 * Launches the list entry at a fixed index on click. The index is taken at construction, so if the
 * list is reordered later, a different entry is used; an out-of-range index, or an entry whose app
 * no longer resolves, shows the app_not_exist toast instead.
 */
public class MyOnClickListener implements View.OnClickListener {

    private int position;
    private List<AppInfo> list;
    private Context context;

    public MyOnClickListener(List<AppInfo> list, int position, Context context) {
        this.list = list;
        this.position = position;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(list.get(position).getPkgName(),
                    list.get(position).getActivityName());

            // Needed because the context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
        } catch (Exception e) {
            intent = null;
        }
        if (intent != null && context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
            // Recorded as "package,activity", the same pair that built the ComponentName.
            MainActivity.recentSet.add(list.get(position).getPkgName() + ","
                    + list.get(position).getActivityName());
        } else {
            Toast.makeText(context, context.getString(R.string.app_not_exist),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
