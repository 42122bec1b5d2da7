/*
 * Shows the release-note sections from its arguments as one inflated row per version. Its export
 * renders the same sections as an escaped HTML outline and opens them in ReportViewFragment with
 * an email subject. The action bar's Done button finishes the hosting activity, and the export
 * icon calls exportAction.
 */
package com.bridabex.subtemp.signinviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.main.BaseFragment;
import com.bridabex.subtemp.reportview.ReportViewFragment;
import com.bridabex.subtemp.services.HtmlUtils;
import com.bridabex.subtemp.signinviews.ReleaseNotesActivity.ReleaseNotesItem;
import com.bridabex.subtemp.signinviews.ReleaseNotesActivity.ReleaseNotesSection;
import com.bridabex.subtemp.utilities.StringBuilder;

import java.util.List;

public class ReleaseNotesFragment extends BaseFragment {

	/**
	 * Read from the arguments in onCreateView; used by both the on-screen rows and the export.
	 */
	private List<ReleaseNotesSection> sections;

	private View rootView;
	private Context context;
	private LinearLayout releaseNotesLayout;
	private LinearLayout parentView;

	@Override
	public void initActionBar(Context _context, LinearLayout parentLayout) {
		super.initActionBar(_context, parentLayout);

		actionBar.setLeftButton(
				getString(R.string.done),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						done();
					}
				});
		
		actionBar.setRightImageButton(R.drawable.icon_export, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportAction(v);
			}
		});

	}
	
	/**
	 * Closes the release notes screen
	 */
	private void done(){
		getActivity().finish();
	}
	
	/**
	 * Shows the release notes as an HTML report that can be emailed
	 * @param v the source of the action
	 */
	private void exportAction(View v){
		StringBuilder fullHtml = new StringBuilder();
		fullHtml.appendString(HtmlUtils.htmlReportStartEmbeded(getActivity(), "report_style.css"));
		
		// The outline is placed between the report header, which embeds report_style.css, and the
		// report footer.
		StringBuilder outlineString = htmlOutlineWithReleaseNotesSections(getActivity(), sections);
		fullHtml.append(outlineString);

		fullHtml.appendString(HtmlUtils.htmlReportEnd());
		
		Fragment fragment = new ReportViewFragment();

		Bundle args = new Bundle();
		args.putString("html", fullHtml.toString());
		args.putString("emailSubject", getActivity().getString(R.string.release_notes));

		fragment.setArguments(args);

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_frame, fragment);
		// Added to the back stack so Back returns from the report to the notes.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

	}
	
	/**
	 * Builds a nested list with one item per version, labelled through the release_s format, each
	 * holding a nested list of "title: details" items. All text is HTML-escaped, so markup in the
	 * config appears literally in the export.
	 */
	private static StringBuilder htmlOutlineWithReleaseNotesSections(Context context, List<ReleaseNotesSection> sections) {
		StringBuilder outlineString = new StringBuilder();
		outlineString.appendString("<ul>");
		for (ReleaseNotesSection section : sections) {
			outlineString.appendFormat("<li>%s", HtmlUtils.htmlEscape(String.format(context.getString(R.string.release_s), section.version)));
			
			outlineString.appendString("<ul>");
			for (ReleaseNotesItem item : section.items) {
				outlineString.appendFormat("<li><strong>%s:</strong> %s</li>", HtmlUtils.htmlEscape(item.title), HtmlUtils.htmlEscape(item.details));
			}
			outlineString.appendString("</ul>");
			outlineString.appendString("</li>");
		}
		outlineString.appendString("</ul>");
		
		return outlineString;
	}
	
	/**
	 * Unlike the export, title and details are inserted unescaped, so markup in the config is
	 * rendered by Html.fromHtml. Each item ends with a blank line.
	 */
	private String releaseNotesContentsForSection(ReleaseNotesSection section) {
		StringBuilder content = new StringBuilder();
		for (ReleaseNotesItem item : section.items) {
			content.appendFormat("<b>%s</b><br />", item.title);
			content.appendString(item.details);
			content.appendString("<br /><br />");
		}
		
		return content.toString();
	}

	@SuppressLint("InflateParams")
	private void updateReleaseNotesContainer(LayoutInflater inflater) {
		for (ReleaseNotesSection section : sections) {
			// Inflated without a parent, so the row's root layout attributes are dropped and
			// addView's defaults apply.
			View theView = inflater.inflate(R.layout.release_notes_row, null);

			TextView releaseTitle =  (TextView) theView.findViewById(R.id.releaseTitle);
			TextView releaseContents =  (TextView) theView.findViewById(R.id.releaseContents);
			
			String version = section.version;
			String releaseNotes = releaseNotesContentsForSection(section);
			
			releaseTitle.setText(String.format(getActivity().getString(R.string.release_s), version));
			releaseContents.setText(Html.fromHtml(releaseNotes));
			
			releaseNotesLayout.addView(theView);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// The application context is kept for the action bar setup below.
		context = getActivity().getApplicationContext();

		Bundle args = this.getArguments();
		if (args != null) {
			sections = (List<ReleaseNotesSection>) args.getSerializable("sections");
		}

		rootView = inflater.inflate(R.layout.release_notes_fragment, null);
		releaseNotesLayout = (LinearLayout) rootView.findViewById(R.id.releaseNotesList);
		// Needs releaseNotesLayout found and sections already read from the arguments.
		updateReleaseNotesContainer(inflater);
		
		parentView = (LinearLayout) rootView.findViewById(com.bridabex.bohatemp.R.id.parentView);
		// Runs after inflation because the action bar attaches to parentView inside rootView.
		initActionBar(context, parentView);

		return rootView;
	}
}
