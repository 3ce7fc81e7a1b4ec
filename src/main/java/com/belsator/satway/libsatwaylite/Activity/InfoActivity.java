/*
 * Shows the info menu, where each row either opens an info sub-screen or fires a send intent.
 * Through HeaderLayout.HeaderSetUp it supplies the header title and requests a back button. The
 * share row sends plain text through a chooser. The contact row addresses a configured recipient
 * and opens a matching mail client directly when one is installed. When the IS_DEBUG resource is
 * true, an extra row mails the log file as a content URI from the app's FileProvider.
 */
package com.belsator.satway.libsatwaylite.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Activity.Info.InfoAboutActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoConfigureActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoFAQsActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoInstructionsActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoSatelliteActivity;
import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.R;

import java.io.File;
import java.util.List;

public class InfoActivity extends FragmentActivity implements HeaderLayout.HeaderSetUp {
	/**
	 * Fixed once when the class loads, from the external storage root plus satway_log/satway.log.
	 */
	public static final String PATH_LOCATION_LOG = Environment.getExternalStorageDirectory().getPath() + "/satway_log/satway.log";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		LinearLayout infoAbout = (LinearLayout) findViewById(R.id.info_about);
		infoAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start_intent = new Intent().setClass(getBaseContext(), InfoAboutActivity.class);
				startActivity(start_intent);
			}
		});

		LinearLayout infoSatellite = (LinearLayout) findViewById(R.id.info_satellite);
		infoSatellite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start_intent = new Intent().setClass(getBaseContext(), InfoSatelliteActivity.class);
				startActivity(start_intent);
			}
		});

		LinearLayout infoInstructions = (LinearLayout) findViewById(R.id.info_instruccions);
		infoInstructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start_intent = new Intent().setClass(getBaseContext(), InfoInstructionsActivity.class);
				startActivity(start_intent);
			}
		});

		LinearLayout infoConfigure = (LinearLayout) findViewById(R.id.info_configure);
		infoConfigure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start_intent = new Intent().setClass(getBaseContext(), InfoConfigureActivity.class);
				startActivity(start_intent);
			}
		});

		LinearLayout infoShare = (LinearLayout) findViewById(R.id.info_share);
		infoShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String textShare = getString(R.string.tell_email_text);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, textShare);
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// A chooser makes the user pick a target each time instead of using a default app.
				startActivity(Intent.createChooser(intent, getString(R.string.share)));
			}
		});

		LinearLayout infoContact = (LinearLayout) findViewById(R.id.info_contact);
		infoContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");

				// EXTRA_EMAIL expects a String array, even for a single recipient.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.email_desti) });
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.row6_title));

				// Prefer a Gmail client if one is installed
				PackageManager pm = getPackageManager();
				// Lists every activity that can handle this implicit send intent; flags 0 adds no
				// filtering.
				List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
				ResolveInfo best = null;
				for (final ResolveInfo info : matches)
					if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
				// Naming the class makes the intent explicit and skips the system picker; with no
				// match the implicit intent resolves normally.
				if (best != null) intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

				startActivity(intent);
			}
		});

		LinearLayout infoFAQs = (LinearLayout) findViewById(R.id.info_faqs);
		infoFAQs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start_intent = new Intent().setClass(getBaseContext(), InfoFAQsActivity.class);
				startActivity(start_intent);
			}
		});

		// The log row is made visible and wired up only when this resource flag is true.
		if (getResources().getBoolean(R.bool.IS_DEBUG)) {
			LinearLayout enviarLog = (LinearLayout) findViewById(R.id.info_enviar_log);
			enviarLog.setVisibility(View.VISIBLE);
			enviarLog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new task is made per click, since an AsyncTask instance may be executed
					// only once.
					enviarLogDB enviar = new enviarLogDB();
					enviar.execute();
				}
			});
		}
	}

	@Override
	public String titleHeader() {
		return getResources().getString(R.string.bs_info);
	}

	@Override
	public boolean buttonBack() {
		// Returns true to the header's back-button query.
		return true;
	}

	/**
	 * Builds a mail intent attaching the log file by a content URI of the app's FileProvider and
	 * starts a chooser from the task's background thread.
	 */
	private class enviarLogDB extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String path = PATH_LOCATION_LOG;

				Intent i = new Intent(Intent.ACTION_SEND);
				// Sets the MIME type that decides which apps are offered in the chooser.
				i.setType("vnd.android.cursor.dir/email");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "first.dev@mail.example", "second.dev@mail.example" });
				// The authority must match a provider declared by the app; a file outside that
				// provider's configured paths makes getUriForFile throw, which the catch below
				// logs.
				i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(InfoActivity.this, getPackageName() + ".fileprovider", new File(path)));
				// Grants the receiving app read access to the content URI so it can attach the
				// file.
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.putExtra(Intent.EXTRA_SUBJECT, "[Log Satway] User: " + "DEBUG");
				InfoActivity.this.startActivity(Intent.createChooser(i, "Send email..."));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nothing to hand back; the task's Void result is always null.
			return null;
		};
	}
}
