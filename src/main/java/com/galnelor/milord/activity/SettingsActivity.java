/*
 * Shows three switches for sound, vibration and update, backed by one Settings object read from
 * storage. Each switch starts on only when its field equals Settings.open. Every toggle writes
 * Settings.open or Settings.close into its field and saves the whole object at once, so there is
 * no separate save step. All three listeners share the same settings instance and storageUtil, so
 * each save also carries the current values of the other two fields.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Settings;
import com.galnelor.milord.view.SwitchView;
import com.module.core.storage.StorageUtil;

public class SettingsActivity extends BaseSlidingActivity {
    private StorageUtil<Settings> storageUtil;
    private SwitchView sound_switch, vibration_switch, update_switch;
    private Settings settings;

    public static final void startActivity(Context fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, SettingsActivity.class);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.settings_title);
        storageUtil = new StorageUtil<Settings>(Settings.class, MyApplication.getInstance());
        // settings must be non-null here, since the switches read its fields directly below.
        settings = storageUtil.getItem();
        sound_switch = (SwitchView) findViewById(R.id.sound_switch);
        vibration_switch = (SwitchView) findViewById(R.id.vibration_switch);
        update_switch = (SwitchView) findViewById(R.id.update_switch);
        // Any stored value other than Settings.open, null included, shows the switch as off.
        sound_switch.setChecked(Settings.open.equals(settings.sound));
        vibration_switch.setChecked(Settings.open.equals(settings.vibration));
        update_switch.setChecked(Settings.open.equals(settings.update));
        sound_switch
                .setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        // The next save writes this field's change along with the other two fields
                        // as they currently stand.
                        if (isChecked) {
                            settings.sound = Settings.open;
                        } else {
                            settings.sound = Settings.close;
                        }
                        storageUtil.save(settings);
                    }
                });
        vibration_switch
                .setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        if (isChecked) {
                            settings.vibration = Settings.open;
                        } else {
                            settings.vibration = Settings.close;
                        }
                        storageUtil.save(settings);
                    }
                });
        update_switch
                .setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        if (isChecked) {
                            settings.update = Settings.open;
                        } else {
                            settings.update = Settings.close;
                        }
                        storageUtil.save(settings);
                    }
                });
    }
}
