/*
 * Shows a list of ResolveInfo entries, each row holding the entry's label and icon loaded through
 * the package manager. getView inflates app_select_row only when no recycled row is passed in,
 * caches the row's two views in a ViewHolder stored as the row's tag, and rebinds that holder for
 * every position.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<ResolveInfo> {

	private final Context context;
	private final List<ResolveInfo> apps;

	public AppListAdapter(Context context, List<ResolveInfo> apps) {
		super(context, R.layout.app_select_row, apps);
		this.context = context;
		this.apps = apps;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.app_select_row, null, true);
			holder = new ViewHolder();
			holder.label = (TextView) rowView.findViewById(R.id.app_select_label);
			holder.icon = (ImageView) rowView.findViewById(R.id.app_select_icon);
			// The tag lets a recycled row skip the two findViewById lookups the next time it is
			// bound.
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The label and icon are reloaded from the package manager on every bind, not cached per
		// item.
		holder.label.setText(apps.get(position).loadLabel(context.getPackageManager()));
		holder.icon.setImageDrawable(apps.get(position).loadIcon(context.getPackageManager()));

		return rowView;
	}
}
