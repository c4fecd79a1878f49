/*
 * A RecyclerView adapter that shows news items as a title, a date and a Picasso-loaded thumbnail
 * in one of four layouts. Tapping a row packs the item's fields and the current layout type into a
 * Bundle for the onitemClick listener. updateList both swaps the list and picks the layout
 * resource, so it has to run before any row is created. Until then layoutRes is 0, but the list is
 * empty, so onCreateViewHolder is not reached.
 */
package taltetra.silentmanager.rss;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.rss.rssobjects.GetMovieNews;

public class RssAdapter extends RecyclerView.Adapter<RssAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date;
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            // All four layouts must contain these three ids. A missing one leaves the field null,
            // and binding then throws inside the try.
            title = view.findViewById(R.id.textView);
            date = view.findViewById(R.id.date);
            imageView = view.findViewById(R.id.thumbImage);
        }
    }

    public interface onitemClick {
        public void onClick(Bundle bundle);
    }

    /**
     * This is the type put in every click Bundle. LINEAR is only the default until updateList sets
     * it.
     */
    private Type type = Type.LINEAR;


    private onitemClick callback;
    private int layoutRes = 0;
    private List<GetMovieNews.Item> movies = new ArrayList<>();
    private long mLogTime;

    @Override
    public RssAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any exception while binding is printed and the row is left partly filled instead of
        // crashing the list.
        try {
            holder.title.setText(movies.get(position).title);
            holder.date.setText(movies.get(position).pubDate);
            Picasso.with(MyApp.mContext).load(movies.get(position).url).into(holder.imageView);

            Log.d("URLL12", " url " + movies.get(position).link);

            // The listener is replaced on every bind because holders are recycled. It reads the
            // item at the position captured during this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type", type);
                    bundle.putString("title", movies.get(position).title);
                    bundle.putString("pubDate", movies.get(position).pubDate);
                    // The Bundle's "url" gets the article link, while "image" gets the item's url
                    // field, which is the thumbnail loaded above.
                    bundle.putString("url", movies.get(position).link);
                    bundle.putString("image", movies.get(position).url);
                    bundle.putString("description", movies.get(position).description);
                    // This runs outside the bind's try, so setCategoryClickListener must be called
                    // before any row is tapped.
                    callback.onClick(bundle);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setCategoryClickListener(onitemClick catClickListener) {
        this.callback = catClickListener;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public void updateList(List<GetMovieNews.Item> items, RssAdapter.Type t) {
        type = t;
        // The caller's list is kept by reference, not copied, so later changes to it appear on the
        // next bind.
        this.movies = items;
        // Each Type maps to one layout resource, and that one layout is used for every row.
        switch (t) {
            case GRID:
                layoutRes = R.layout.item_news_grid;
                break;
            case LINEAR:
                layoutRes = R.layout.item_news;
                break;
            case FLAT:
                layoutRes = R.layout.iten_news_vertical;
                break;
            case FLAT2:
                layoutRes = R.layout.item_news_flat_2;
                break;
        }
        notifyDataSetChanged();
    }

    private void log(String log) {
        Log.w("RSS_ADAPTER_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + log);
        mLogTime = System.currentTimeMillis();
    }

    public enum Type {
        GRID,
        LINEAR,
        FLAT,
        FLAT2
    }
}
