/*
 * Navigation drawer adapter built row by row through addItem and addHeader. Both append to four
 * parallel lists (titles, icons, secondary icons, enabled flags), so one index reads all of a
 * row's data. Header indexes also go into headerPositions, which sets the view type and so which
 * of two layouts a row uses. getView colours rows for selection, disabled state and one row the
 * activity picks, and shows a pro logo on another activity-chosen row. Every setter calls
 * notifyDataSetChanged, so the list redraws at once.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * This is the adapter for the navigation section
 */
public class SectionListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Integer> icons = new ArrayList<Integer>();
    private ArrayList<Integer> secondaryIcons = new ArrayList<Integer>(); // an alternate icon to show if the row is disabled
    private ArrayList<Boolean> enabledFlags = new ArrayList<Boolean>();
    /**
     * Starts at -10, below any real position, so no row is highlighted until setSelectedPosition
     * is called.
     */
    private int selectedPosition = -10;
    private boolean showProLogo = false;
    final GarvilorActivity activity;


    /**
     * Kept sorted; getItemViewType uses contains on it to tell header rows from items.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<Integer>();

    public SectionListAdapter(final GarvilorActivity main) {
        super();
        this.activity = main;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItemEnabled(int position, boolean enabled) {
        // Out-of-range positions are ignored, but the list is still told to redraw.
        if ((enabledFlags.size() > position) && position >= 0) {
            enabledFlags.set(position, enabled);
        }
        this.notifyDataSetChanged();
    }

    public void setShowProLogo(boolean show) {
        showProLogo = show;
        this.notifyDataSetChanged();
    }

    /**
     * Adds a row to the superlist
     *
     * @param item
     * @param drawableResourceId
     */
    public void addItem(String item, Integer drawableResourceId, Integer secondaryResourceId) {
        titles.add(item);
        icons.add(drawableResourceId);
        // New items start enabled.
        enabledFlags.add(true);
        secondaryIcons.add(secondaryResourceId);
        this.notifyDataSetChanged();
    }

    public void setItemTitle(int position, String title) {
        if (titles.size() > position) {
            titles.set(position, title);
        }
        this.notifyDataSetChanged();
    }

    public void setItemIcons(int position, Integer icon, Integer secondaryIcon) {
        if (icons.size() > position) {
            icons.set(position, icon);
        }
        // A null secondaryIcon keeps the existing one, so a change to the main icon alone keeps
        // the disabled image.
        if ((secondaryIcon != null) && secondaryIcons.size() > position) {
            secondaryIcons.set(position, secondaryIcon);
        }
        this.notifyDataSetChanged();
    }


    /**
     * Adds a header to the supportList
     *
     * @param item
     */
    public void addHeader(String item) {
        titles.add(item);
        // Header rows have no icons; the nulls keep all four lists the same length.
        icons.add(null);
        secondaryIcons.add(null);
        enabledFlags.add(true);
        // The header's index is the slot just appended: the fourth row added is stored as 3.
        headerPositions.add(titles.size() - 1);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header and 0 an item. Because getViewTypeCount returns 2, ListView only
        // recycles a view into a row of the same type.
        return headerPositions.contains(Integer.valueOf(position)) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are their titles, so getItem(2) returns the third string added.
        return getItemTitle(position);
    }

    public String getItemTitle(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public boolean isEnabled(int position) {
        // When no flag exists for the position, BaseAdapter's default of true applies.
        boolean enabled = super.isEnabled(position);
        if (enabledFlags.size() > position) {
            Boolean flag = enabledFlags.get(position);
            if (flag != null) {
                enabled = flag.booleanValue();
            }
        }
        return enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        RowViewHolder holder;
        int rowType = getItemViewType(position);

        // A new view gets a holder that matches its type. Header holders keep only titleView, and
        // the code below null-checks the other fields.
        if (convertView == null) {
            holder = new RowViewHolder();

            switch (rowType) {
                case 0:
                    vi = inflater.inflate(R.layout.row, null);

                    holder.titleView = (TextView) vi.findViewById(android.R.id.text1);
                    holder.iconView = (ImageView) vi.findViewById(android.R.id.icon);
                    holder.secondIconView = (ImageView) vi.findViewById(R.id.icon2);
                    holder.rowContainer = (RelativeLayout) vi.findViewById(R.id.row_container);

                    break;
                case 1:
                    vi = inflater.inflate(R.layout.list_header, null);
                    holder.titleView = (TextView) vi.findViewById(android.R.id.text1);
                    holder.iconView = null;
                    holder.rowContainer = null;
                    holder.secondIconView = null;
                    break;
            }

            vi.setTag(holder);
        } else {
            holder = (RowViewHolder) vi.getTag();
        }

        // Every field is reset on each call, because the view may have shown another row before.
        holder.titleView.setText(titles.get(position));
        if (holder.iconView != null) {
            // A null icon falls back to blank, so a recycled row loses its old image.
            if (icons.get(position) != null)
                holder.iconView.setImageResource(icons.get(position));
            else
                holder.iconView.setImageResource(R.drawable.blank);
        }

        // set the background of the selected row to a highlight colour
        if (holder.rowContainer != null) {
            if (selectedPosition == position) {
                holder.rowContainer.setBackgroundColor(activity.getResources().getColor(R.color.menu_selected));
                holder.titleView.setTextColor(Color.WHITE);
            } else {
                holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.menu_item_text));
            }
            // This is checked after the selection colours, so this row keeps its special colours
            // even when selected. The target is one before getMenuPosition(18,false).
            if (position == activity.getMenuPosition(18,false)-1){
                AppLog.logDebug(Log.DEBUG,"GarvilorActivity","Setting background of more great apps");
                holder.rowContainer.setBackgroundColor(activity.getResources().getColor(R.color.menu_special));
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.menu_item));
            }
        }
        if (enabledFlags.size() > position) {
            Boolean enabled = enabledFlags.get(position);
            // Disabled rows override the text colour set above and swap in the secondary icon when
            // one was given.
            if (enabled != null && !enabled) {
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.menu_item_text_disabled));
                if ((secondaryIcons.size() > position)) {
                    Integer secondaryIconId = secondaryIcons.get(position);
                    if (secondaryIconId != null) {
                        holder.iconView.setImageResource(secondaryIconId);
                    }
                }
            }
        }
        // Only the row at getMenuPosition(14,false) can show the logo, and setShowProLogo turns it
        // on or off.
        if (position == activity.getMenuPosition(14,false)) {
            if (holder.secondIconView != null) {
                if (showProLogo) {
                    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) holder.secondIconView.getLayoutParams());
                    // The width is fixed at 80 dp, converted by GarvilorUtils.dpToPx.
                    lp.width = GarvilorUtils.dpToPx(activity.getApplicationContext(), 80.0F);
                    holder.secondIconView.setImageResource(R.drawable.wz_logo_pro);
                    holder.secondIconView.setLayoutParams(lp);
                    holder.secondIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.secondIconView.setVisibility(View.GONE);
                }
            }
        } else {
            // Hidden on every other row, so a recycled row never carries the logo to the wrong
            // position.
            if (holder.secondIconView != null)
                holder.secondIconView.setVisibility(View.GONE);
        }

        return vi;
    }
}
