/*
 * Wraps one News as a FlexibleAdapter row built from item_news. createViewHolder makes a
 * NewsViewHolder that finds the title, cover and date views once. bindViewHolder fills those views
 * from the News and sets a click that opens NewsInfoActivity_ with the News under the "news"
 * extra. Two items are equal, and hash alike, by the news id alone.
 */
package mn.slide.khaanbank.ui.news;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.util.AppHelper;
import mn.slide.khaanbank.model.news.News;

public final class NewsItem extends AbstractFlexibleItem {

    private final News news;

    public final News getNews() {
        return this.news;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return newViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List list) {
        // The adapter must pass a holder made by createViewHolder; any other ViewHolder type fails
        // this cast.
        bindViewHolder(adapter, (NewsViewHolder)holder, position, list);
    }

    public void bindViewHolder(FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>> adapter, final NewsViewHolder holder, int position, List<Object> payloads) {
        holder.getTitleView().setText(news.getTitle());
        // The created date is passed through AppHelper.formatDate before it is shown.
        holder.getDateView().setText(AppHelper.INSTANCE.formatDate(news.getCreated()));
        // Glide loads the cover image URL into the ImageView, using the object from
        // KhanBankApplication's getAuth as its context.
        Glide.with(KhanBankApplication.Companion.getAuth()).load(news.getCover_image()).into(holder.getCoverView());

        holder.itemView.setOnClickListener(v -> {
            Context context = holder.itemView.getContext();

            Intent intent = new Intent(context, NewsInfoActivity_.class);
            // The whole News goes along as a parcelable, and NewsInfoActivity_ reads it back from
            // the same "news" key.
            intent.putExtra("news", getNews());
            holder.itemView.getContext().startActivity(intent);

        });

    }

    public NewsItem.NewsViewHolder newViewHolder(View view, FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>> adapter) {
        return new NewsViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_news;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof NewsItem) {
            // Intrinsics.areEqual handles null, so two items whose news ids are both null count as
            // equal.
            return Intrinsics.areEqual(this.news.getId(), ((NewsItem)other).news.getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        Object id = this.news.getId();
        // A null id hashes to 0, which matches equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }

    public NewsItem(News news) {
        super();
        this.news = news;
    }

    public final class NewsViewHolder extends FlexibleViewHolder {

        private TextView titleView;

        private ImageView coverView;

        private TextView dateView;

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final ImageView getCoverView() {
            return this.coverView;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public NewsViewHolder(View view, FlexibleAdapter<? extends IFlexible<?>> adapter) {
            super(view, adapter);
            // The row's views are found once here by id, so binding does not search the row again.
            this.titleView = (TextView) this.itemView.findViewById(R.id.titleTv);
            this.coverView = (ImageView) this.itemView.findViewById(R.id.newsIv);
            this.dateView = (TextView) this.itemView.findViewById(R.id.dateTv);
        }
    }
}
