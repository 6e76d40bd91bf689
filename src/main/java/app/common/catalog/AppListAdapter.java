/*
 * Backs a RecyclerView list of catalog apps: item count, view types and row contents all come from
 * the entries list of the AppCatalog passed in, so that list must be filled before
 * notifyDataSetChanged is called. onCreateViewHolder builds a title-only header holder for view
 * type 0 and a full row holder for any other type. onBindViewHolder fills either kind by position.
 * A tap on an app row reaches storeClickListener through the position stored as the row's tag, and
 * that listener forwards it to the OnItemClickListener given at construction.
 */
package app.common.catalog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.common.ColorRes;
import app.common.IdRes;
import app.common.LayoutRes;
import app.common.StringRes;

import com.google.android.material.textview.MaterialTextView;

class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Activity activity;
    final AppCatalog catalog;
    final AdapterView.OnItemClickListener itemClickListener;
    private final String footerText;

    public AppListAdapter(Activity activity, AppCatalog catalog, AdapterView.OnItemClickListener listener) {
        this.activity = activity;
        this.catalog = catalog;
        this.itemClickListener = listener;
        // Read once here so that each bind of an accessible entry can append the same footer
        // without another resource lookup.
        footerText = activity.getString(StringRes.listFooter);
    }

    private final View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();

            if (!(tag instanceof AppEntry) || activity.isFinishing()) {
                return;
            }

            final AppEntry entry = (AppEntry) tag;
            StoreChooserFragment.openInMarket(activity, entry);
        }
    };

    private final View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();

            if (!(tag instanceof AppEntry)) {
                return;
            }

            final AppEntry entry = (AppEntry) tag;
            StoreChooserFragment.shareApp(activity, entry);
        }
    };

    private final View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the Integer position that onBindViewHolder stored as the row's tag, which
            // replaced the holder tag set in onCreateViewHolder.
            final Integer tag = (Integer) view.getTag();
            final int position = tag.intValue();

            // A RecyclerView has no AdapterView, so parent is null. getItemId is not overridden,
            // so the id passed is RecyclerView.NO_ID.
            itemClickListener.onItemClick(null, view, position, getItemId(position));
        }
    };

    @Override
    public int getItemCount() {
        return catalog.entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's source doubles as the view type; onCreateViewHolder maps 0 to the header
        // layout and any other value to the app row layout.
        return catalog.entries.get(position).source;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppEntry entry = catalog.entries.get(position);

        if (entry.isHeader()) {
            // header
            holder.titleView.setText(entry.title);
            holder.titleView.setBackgroundColor(entry.color);
        } else {
            // app
            holder.titleView.setText(entry.title);

            if (entry.accessible) {
                StringBuilder sb = new StringBuilder(entry.description);

                // Joins description and footer with exactly one sentence end: "Fast notes" becomes
                // "Fast notes." plus a newline and the footer, while "Great!" only gets the
                // newline. An empty description also gets the period.
                if (!entry.description.endsWith(".") && !entry.description.endsWith("!")) {
                    sb.append(".\n");
                } else {
                    sb.append('\n');
                }

                sb.append(footerText);
                holder.descriptionView.setText(sb);
            } else {
                holder.descriptionView.setText(entry.description);
            }

            holder.itemView.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(storeClickListener);

            if (entry.previewRes > 0) {
                // Previews alternate sides by adapter position, headers included: position 3 shows
                // on the right, position 4 on the left. The unused side is hidden and its drawable
                // cleared, so a recycled holder shows no earlier image.
                if (position % 2 != 0) {
                    holder.rightIcon.setImageResource(entry.previewRes);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    holder.leftIcon.setVisibility(View.GONE);
                    holder.leftIcon.setImageDrawable(null);
                } else {
                    holder.leftIcon.setImageResource(entry.previewRes);
                    holder.leftIcon.setVisibility(View.VISIBLE);
                    holder.rightIcon.setVisibility(View.GONE);
                    holder.rightIcon.setImageDrawable(null);
                }
            } else {
                // Entries with a previewRes of 0 or less show no icon on either side.
                holder.leftIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
                holder.leftIcon.setImageDrawable(null);
                holder.rightIcon.setImageDrawable(null);

            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        if (viewType == 0) {
            holder = createHeaderViewHolder(parent);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layoutListRow, parent, false);
            int secondaryColor = ContextCompat.getColor(parent.getContext(), ColorRes.colorSecondary);

            holder = new ViewHolder(itemView);
            holder.titleView = itemView.findViewById(IdRes.title);
            holder.titleView.setTextColor(secondaryColor);

            holder.descriptionView = itemView.findViewById(IdRes.description);
            holder.descriptionView.setTextColor(secondaryColor);

            holder.leftIcon = itemView.findViewById(IdRes.iconLeft);
            holder.rightIcon = itemView.findViewById(IdRes.iconRight);

            itemView.setTag(holder);
        }

        return holder;
    }

    /**
     * Header holders set only titleView, drawn in white over the background color applied at bind;
     * descriptionView and both icons stay null.
     */
    private ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layoutListItem, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.titleView = itemView.findViewById(IdRes.title);
        holder.titleView.setTextColor(Color.WHITE);
        itemView.setTag(holder);
        return holder;
    }

    /**
     * Holds the views looked up once at creation, so binding does not repeat findViewById.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView titleView;
        MaterialTextView descriptionView;
        ImageView leftIcon;
        ImageView rightIcon;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
