/*
 * Decides whether release notes should be shown for the installed version, fetches them from cloud
 * configuration, groups them into version sections and opens this activity to display them.
 * Control runs from checkAndShowReleaseNotesForCurrentVersionWithController to
 * showReleaseNotesWithActivity on a NotifyThread. From there it goes to
 * loadReleaseNotesSectionWithVersion and releaseNotesConfigFromCloudWithCompletion, then back
 * through callbacks to presentFromActivity on the UI thread. The caller's Handler.Callback is
 * asked for the current Activity through msg.obj twice: before loading, and again after, so the
 * result is shown on whichever activity it returns at that time. Once notes are shown, the current
 * version is stored so the check no longer passes.
 */
package com.bridabex.subtemp.signinviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.loadconfiguration.SIConfigManager;
import com.bridabex.subtemp.localization.LocalizeHelper;
import com.bridabex.subtemp.main.BaseFragmentActivity;
import com.bridabex.subtemp.realm.NotifyThread;
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity;
import com.bridabex.subtemp.services.Diagnostics;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.Error;
import com.bridabex.subtemp.utilities.JSONSerialization;
import com.bridabex.subtemp.utilities.SoftwareVersion;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;
import com.bridabex.subtemp.utilities.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseNotesActivity extends BaseFragmentActivity {

	/**
	 * Reports whether notes were presented, with the load error when they were not.
	 */
	public static abstract class ShowReleaseNotesCompletion {
		public abstract void callback(boolean succeeded, Error error);
	}
	
	public static abstract class ReleaseNotesConfigurationCallback {
		public abstract void callback(ConfigurationEntity config, Error error);
	}
	
	public static abstract class LoadReleaseNotesSectionCallback {
		public abstract void callback(List<ReleaseNotesSection> sections, Error error);
	}

	/**
	 * Serializable so lists of sections can travel in Intent extras and fragment arguments.
	 */
	public static class ReleaseNotesItem implements Serializable {
		private static final long serialVersionUID = 2L;
		public String title = null;
		public String details = null;

		private ReleaseNotesItem init(String t, String d) {
			title = t;
			details = d;
			return this;
		}
	}

	public static class ReleaseNotesSection implements Serializable {
		private static final long serialVersionUID = 1L;
		public String version = null;
		/**
		 * Items keep the order in which their entries appear in the config.
		 */
		public ArrayList<ReleaseNotesItem> items = new ArrayList<ReleaseNotesItem>();

		public ReleaseNotesSection init(String v) {
			version = v;
			return this;
		}
	}

	private List<ReleaseNotesSection> sections;

	/**
	 * When the stored version already matches, nothing is shown and completion is never called.
	 * Only the current version's notes are requested, because includeAllEarlierVersions is false.
	 */
	public static void checkAndShowReleaseNotesForCurrentVersionWithController(final Context context, final Handler.Callback accessor, final ShowReleaseNotesCompletion completion) {
		final String currentVersion = Utilities.getUtilities().getVersionName(context);
		
		if (showReleaseNotes(context)) {
			showReleaseNotesWithActivity(context, currentVersion, false, accessor, completion);
		}
	}
	
	private static void loadReleaseNotesSectionWithVersion(final Context context, final String currentVersion, final boolean includeAllEarlierVersions, final LoadReleaseNotesSectionCallback completion) {
		
		releaseNotesConfigFromCloudWithCompletion(context, new ReleaseNotesConfigurationCallback() {
			@Override
			public void callback(ConfigurationEntity config, Error error) {
				// Passed as an out parameter to JSONObjectWithData. Whatever error it holds
				// afterwards is reported when the config, the parsed map or the release-notes key
				// is missing.
				Error[] errArray = {error};
				if (config != null) {
					
					Map<String, List<Map<String, String>>> configMap = JSONSerialization.JSONObjectWithData(config.getData(), 0, errArray);
					if (configMap != null) {
						// Each entry is expected to be a string map with "version", "title" and
						// "details".
						List<Map<String, String>> objects = configMap.get("ZY_ztReleaseNotesAndroid");
						if (objects != null) {
							List<ReleaseNotesSection> sections = releaseNotesSectionsFromConfig(objects, currentVersion, includeAllEarlierVersions);
							completion.callback(sections, null);
							return;
						}
					}
				}
				completion.callback(null, errArray[0]);
			}
		});
		
	}
	
	private static void presentFromActivity(Activity activity, List<ReleaseNotesSection> sections) {
		Intent launchIntent = new Intent(activity, ReleaseNotesActivity.class);
		// Copied into an ArrayList because putExtra needs a Serializable and the List type is not
		// one.
		launchIntent.putExtra("sections", new ArrayList<ReleaseNotesSection> (sections));
		activity.startActivity(launchIntent);
	}
	
	
	private static void releaseNotesConfigFromCloudWithCompletion(final Context ctx, final ReleaseNotesConfigurationCallback completion) {
		SIConfigManager cm = new SIConfigManager(ctx);
		cm.loadReleaseNotesConfigWithCompletion(ctx, new SIConfigManager.LoadReleaseNotesConfigCallback() {
			
			@Override
			public void callback(final ConfigurationEntity config, boolean success, Error error) {
				// On success the localizable strings are refreshed first and the config is
				// delivered only afterwards, with no error. On failure the config is still passed
				// along with the error, so a config returned despite failure can still be used.
				if (success) {
					LocalizeHelper.getInstance(ctx).updateLocalizableStringsConfigIfNeededWithCompletion(ctx, new RestServiceClient.CompletionHandlerDynamicParams() {
						
						@Override
						public void callback(Object... objects) {
							completion.callback(config, null);
						}
					});
				}
				else {
					completion.callback(config, error);
				}
			}
		});
	}

	/**
	 * Builds sections keyed by version string. Entries missing a version, title or details are
	 * skipped.
	 */
	private static List<ReleaseNotesSection> releaseNotesSectionsFromConfig(List<Map<String,String>> releaseNotesConfig, String currentVersion, boolean includeEarlierVersions) {
		
		Map<String, ReleaseNotesSection> sectionMap = new HashMap<String, ReleaseNotesActivity.ReleaseNotesSection>();
		for (Map<String,String> releaseNote : releaseNotesConfig) {
			String version = releaseNote.get("version");
			if (version == null) {
				continue;
			}
			
			SoftwareVersion releasedVersion = new SoftwareVersion(version);
			SoftwareVersion activeVersion = new SoftwareVersion(currentVersion);
			// An entry is kept when its version equals the current one, or, with
			// includeEarlierVersions, is lower. With current 2.3: 2.3 is always kept, 2.1 only
			// with the flag, and 2.4 never.
			if (!(includeEarlierVersions && releasedVersion.compareTo(activeVersion) <= 0) && !releasedVersion.equals(activeVersion)) {
				continue;
			}
			
			String title = releaseNote.get("title");
			if (title != null) {
				String details = releaseNote.get("details");
				if (details != null) {
					// Grouping uses the raw version string, and items append in config order
					// within a section.
					ReleaseNotesSection section = sectionMap.get(version);
					if (section != null) {
						ReleaseNotesItem item = (new ReleaseNotesItem()).init(title, details);
						section.items.add(item);
					}
					else {
						section = (new ReleaseNotesSection()).init(version);
						sectionMap.put(version, section);
						ReleaseNotesItem item = (new ReleaseNotesItem()).init(title, details);
						section.items.add(item);
					}
				}
			}
		}

		List<ReleaseNotesSection> unsortedSections = new ArrayList<ReleaseNotesSection>(sectionMap.values());
		// Comparing right to left sorts the sections newest version first.
		Collections.sort(unsortedSections, new Comparator<ReleaseNotesSection>() {

			@Override
			public int compare(ReleaseNotesSection leftSection,
					ReleaseNotesSection rightSection) {
				SoftwareVersion leftVersion = new SoftwareVersion(leftSection.version);
				SoftwareVersion rightVersion = new SoftwareVersion(rightSection.version);
				return rightVersion.compareTo(leftVersion);
			}
		});
		
		return unsortedSections;
		
	}
	
	/**
	 * True when no version is stored yet (an empty string) or the stored one differs. For example,
	 * stored 2.2 with 2.3 installed returns true.
	 */
	public static boolean showReleaseNotes(Context ctx) {
		String currentReleaseNotesVersion = Utilities.getUtilities().getVersionName(ctx);
		String lastRunVersion = UserDefaultsHelper.getInstance(ctx).lastReleaseNotesVersion();
		if (lastRunVersion.length() == 0 || !currentReleaseNotesVersion.equals(lastRunVersion)) {
			return true;
		}
		return false;
	}
	
	public static void showReleaseNotesWithActivity(final Context context, final String currentVersion, final boolean includeAllEarlierVersions, final Handler.Callback accessor, final ShowReleaseNotesCompletion completion) {
	// The accessor's handleMessage must put the current Activity into msg.obj. A null obj ends the
	// flow without calling completion.
	NotifyThread thr = new NotifyThread("showReleaseNotesWithActivity") {

			@Override
			public void doRun() {
				Message msg = new Message();
				accessor.handleMessage(msg);
				final Activity activity = (Activity) msg.obj;
				if (activity != null) {
					loadReleaseNotesSectionWithVersion(activity, currentVersion, includeAllEarlierVersions, new LoadReleaseNotesSectionCallback() {
						
						@Override
						public void callback(final List<ReleaseNotesSection> sections, final Error error) {
							Message accessMsg = new Message();
							accessor.handleMessage(accessMsg);
							final Activity currentActivity = (Activity) accessMsg.obj;
							if (currentActivity != null) {
								// Presentation and completion are posted to the activity's UI
								// thread, since the load callback may arrive on another thread.
								currentActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (sections != null && sections.size() > 0) {
											presentFromActivity(currentActivity, sections);
											
											// The version is saved only after notes are presented,
											// so an empty or failed load is retried at the next
											// check.
											UserDefaultsHelper.getInstance(context).setLastReleaseNotesVersion(context, Utilities.getUtilities().getVersionName(context));
											if (completion != null) {
												completion.callback(true, null);
											}
										}
										else {
											if (completion != null) {
												completion.callback(false, error);
											}
										}										
									}									
								});
							}
						}
					});
				}

			}
	};
	thr.start();
}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Diagnostics.leaveBreadcrumb("ReleaseNotesActivity");
		setContentView(R.layout.menu_top);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Sections come from the extra set by presentFromActivity.
		if (getIntent().getExtras() != null) {
			sections = (List<ReleaseNotesSection>) getIntent().getSerializableExtra("sections");
		}

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it with its arguments.
		if (savedInstanceState == null) {
			Fragment fragment = new ReleaseNotesFragment();

			Bundle args = new Bundle();
			ArrayList<ReleaseNotesSection> arrayList = new ArrayList<ReleaseNotesActivity.ReleaseNotesSection>(sections);
			args.putSerializable("sections", arrayList);

			fragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_frame, fragment);
			ft.commitAllowingStateLoss();
		}
	}
}
