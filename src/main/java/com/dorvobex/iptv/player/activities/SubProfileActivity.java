/*
 * Manages the sub-profiles under one parent connection, which arrives as a required Intent extra.
 * A single layout holds two panes. One is a fragment container that shows SubProfileListFragment,
 * and the other is a name form for adding or renaming. showFragment switches between them, and
 * saveProfile writes the form to DatabaseHelper off the main thread. It then switches back to the
 * list, which is rebuilt from parentConnection.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import app.dashboard.SubProfileListFragment;
import app.database.DatabaseHelper;
import app.iptv.player.core.base.BaseActivity;
import core.tasks.BackgroundTask;

/**
 * "Who is watching": the sub-profiles of the parent connection (extra "connectionInfoModel").
 * showFragment 2 shows the list (again), 1 and 3 a form that adds or renames a profile.
 */
public class SubProfileActivity extends BaseActivity {
    /**
     * True only when the parent's iscodemode string equals "true" in any letter case; null or any
     * other text gives false.
     */
    public boolean isCodeMode;
    public ConnectionInfoModel parentConnection;
    /**
     * Set by showFragment(2) and never cleared in this class, so once the list has been reopened
     * it stays true for this activity.
     */
    public boolean autoLoginDisabled;
    public boolean autoLoginFailed;

    private View container;
    private View form;
    private EditText nameEdit;
    /**
     * Null while adding a profile; the profile being renamed otherwise. saveProfile reads it to
     * choose between insert and update.
     */
    private ConnectionInfoModel editedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_profile);
        parentConnection = getIntent().getParcelableExtra("connectionInfoModel");
        // parentConnection is dereferenced here, so the "connectionInfoModel" extra must be
        // present.
        isCodeMode = "true".equalsIgnoreCase(parentConnection.getIscodemode());
        container = findViewById(R.id.sub_profile_container);
        form = findViewById(R.id.sub_profile_form);
        nameEdit = findViewById(R.id.et_sub_profile_name);
        findViewById(R.id.btn_sub_profile_save).setOnClickListener(v -> saveProfile());
        // Cancel goes through showFragment(2) rather than showList, so it also sets
        // autoLoginDisabled.
        findViewById(R.id.btn_sub_profile_cancel).setOnClickListener(v -> showFragment(2, null));
        // Only on first creation; after recreation the fragment manager restores the list fragment
        // itself, so it is not replaced again.
        if (savedInstanceState == null) {
            showList();
        }
    }

    /** 2: the list again (no automatic login of the default profile then); 1: add a profile; 3: rename the given one. */
    public void showFragment(int which, ConnectionInfoModel model) {
        if (which == 2) {
            autoLoginDisabled = true;
            showList();
        } else if (which == 1 || which == 3) {
            // Any mode other than 3 clears editedProfile, so a later save inserts a new row
            // instead of updating the previous one.
            editedProfile = which == 3 ? model : null;
            ((TextView) findViewById(R.id.txt_sub_profile_form_title)).setText(which == 3 ? R.string.edit_profile : R.string.add_profiles);
            // The field is prefilled with the current name when renaming and emptied when adding,
            // so no text from an earlier use of the form carries over.
            nameEdit.setText(editedProfile != null ? editedProfile.getSub_profile_name() : "");
            container.setVisibility(View.GONE);
            form.setVisibility(View.VISIBLE);
            nameEdit.requestFocus();
        }
    }

    private void showList() {
        form.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        // replace discards whatever fragment is in the container, so each call shows a fresh list
        // built from parentConnection.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sub_profile_container, SubProfileListFragment.newInstance(parentConnection)).commit();
    }

    private void saveProfile() {
        String name = nameEdit.getText().toString().trim();
        // A blank or whitespace-only name does nothing and leaves the form open; "  Kids " is
        // saved as "Kids".
        if (name.isEmpty()) {
            return;
        }
        final ConnectionInfoModel profile = editedProfile != null ? editedProfile : new ConnectionInfoModel();
        // Captured as a final local so the background task still decides insert versus update by
        // the state at the moment Save was pressed.
        final boolean isNew = editedProfile == null;
        profile.setSub_profile_name(name);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (isNew) {
                    // Only new rows get the parent link and a last_live_updated_time of -1; a
                    // rename keeps the stored values of both.
                    profile.setParent_profile_id(parentConnection.getUid());
                    profile.setLast_live_updated_time(-1L);
                    DatabaseHelper.getInstance(SubProfileActivity.this).addConnection(profile);
                } else {
                    DatabaseHelper.getInstance(SubProfileActivity.this).updateConnection(profile);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // Runs after the database write, so the reopened list already contains the new or
                // renamed profile.
                showFragment(2, null);
            }
        }.execute();
    }
}
