package app.notifications;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.core.ViewIds;
import app.location.HtmlUtils;

import co.th.alsalin.android.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import push.model.PushNotification;

/**
 * Lists push messages as rows showing title, detail and date text. A click reports the entry's
 * id, code and link to the listener.
 */
public final class NotificationAdapter
  extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>
{
  private Context context;
  private ArrayList<PushNotification> items;
  private NotificationAdapter.OnItemClickListener listener;
  
  public NotificationAdapter(Context context, NotificationAdapter.OnItemClickListener listener)
  {
    this.context = context;
    this.listener = listener;
    items = new ArrayList();
  }
  
  private final int getId(int position)
  {
    // The id is unboxed only when a row is clicked, so a null id throws at click time and not
    // at bind time.
    return items.get(position).getId().intValue();
  }
  
  private final String getCode(int position)
  {
    // A null type becomes "", so the listener's non-null code argument is never null. The
    // getters below follow the same rule.
    return items.get(position).getType() != null ? String.valueOf(items.get(position).getType()) : "";
  }
  
  private final String getLink(int position)
  {
    return items.get(position).getTargetUrl() != null ? String.valueOf(items.get(position).getTargetUrl()) : "";
  }
  
  private final String getTitle(int position)
  {
    return items.get(position).getTitle() != null ? String.valueOf(items.get(position).getTitle()) : "";
  }
  
  private final String getDetail(int position)
  {
    return items.get(position).getBody() != null ? String.valueOf(items.get(position).getBody()) : "";
  }
  
  private final boolean isRead(int position)
  {
    // areEqual is null-safe: only an is_read of 1 counts as read, so a null or 0 renders as
    // unread.
    return Intrinsics.areEqual(items.get(position).getRead(), Integer.valueOf(1));
  }
  
  private final String getDateTime(int position)
  {
    return items.get(position).getCreateDt() != null ? String.valueOf(items.get(position).getCreateDt()) : "";
  }
  
  public final NotificationAdapter.OnItemClickListener getListener()
  {
    return listener;
  }
  
  @Override
  public int getItemCount()
  {
    return items.size();
  }
  
  @Override
  public void onBindViewHolder(@NonNull NotificationAdapter.NotificationViewHolder holder, final int position)
  {
    // The position is captured at bind time. setItems rebinds every row through
    // notifyDataSetChanged, so a click always reads the entry the row is showing.
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        NotificationAdapter.OnItemClickListener clickListener = getListener();
        clickListener.onItemClick(view, getId(position), getCode(position), getLink(position));
      }
    });
    // Holders are recycled, so colors and the dot prefix are reset on every bind. A read row may
    // reuse a view last bound as unread.
    holder.bindNotification(context, getTitle(position), isRead(position));
    holder.setDetail(getDetail(position));
    holder.setDateTime(getDateTime(position));
  }
  
  @NonNull
  @Override
  public NotificationAdapter.NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // Passing false leaves attaching to RecyclerView. The parent is given only so the layout
    // params resolve.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications, parent, false);
    return new NotificationViewHolder(view);
  }
  
  public final void setItems(@NonNull List<PushNotification> list)
  {
    // The entries are copied into the adapter's own list, so later edits to the caller's list show
    // only after another setItems. An empty list clears all rows.
    items.clear();
    items.addAll(list);
    notifyDataSetChanged();
  }
  
  public static final class NotificationViewHolder
    extends RecyclerView.ViewHolder
  {
    public NotificationViewHolder(@NonNull View itemView)
    {
      super(itemView);
    }
    
    public final void bindNotification(Context context, String text, boolean read)
    {
      // The title is plain text; it is escaped so that only the dot below is markup.
      text = TextUtils.htmlEncode(text);
      int color;
      if (read)
      {
        color = R.color.colorDarkGray2;
        ((TextView)itemView.findViewById(ViewIds.txt_title)).setTextColor(ContextCompat.getColor(context, color));
      }
      else
      {
        // unread items get a pink dot in front of the title
        text = "<font color=#FF0072>● </font>" + text;
        color = R.color.colorDarkGray;
        ((TextView)itemView.findViewById(ViewIds.txt_title)).setTextColor(ContextCompat.getColor(context, color));
      }
      ((TextView)itemView.findViewById(ViewIds.txt_datetime)).setTextColor(ContextCompat.getColor(context, color));
      ((TextView)itemView.findViewById(ViewIds.txt_detail)).setTextColor(ContextCompat.getColor(context, color));
      // The title is parsed as HTML for the dot; an escaped < or & in it shows literally.
      TextView titleView = (TextView)itemView.findViewById(ViewIds.txt_title);
      titleView.setText(HtmlUtils.fromHtml(text));
    }
    
    public final void setDateTime(@NonNull String text)
    {
      TextView dateTimeView = (TextView)itemView.findViewById(ViewIds.txt_datetime);
      dateTimeView.setText(text);
    }
    
    public final void setDetail(@NonNull String text)
    {
      TextView detailView = (TextView)itemView.findViewById(ViewIds.txt_detail);
      detailView.setText(text);
    }
  }
  
  public static abstract interface OnItemClickListener
  {
    public abstract void onItemClick(@NonNull View view, int id, @NonNull String code, @NonNull String link);
  }
}
