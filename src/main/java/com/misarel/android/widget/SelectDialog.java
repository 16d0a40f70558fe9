/*
 * Shows a list of strings in a full-width dialog with a cancel button and an optional title. The
 * constructor only stores the activity, the listener and the items. onCreate picks a layout by
 * item count, sizes and positions the window, and then calls setupViews to attach the adapter and
 * the click handlers. A row tap goes to the item listener and then dismisses the dialog. The
 * cancel button calls its optional listener and then dismisses. The inner adapter styles each row
 * by its position in the list.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.android.R;

import java.util.List;

public class SelectDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    /**
     * Keeps the views of one inflated row so that a recycled row skips findViewById; each row
     * stores it as its tag.
     */
    public static class ItemViewHolder
    {
        public TextView titleText;
        public View topBackground;
        public View bottomBackground;
    }

    /**
     * Reads activity, the color flag and both color fields from the enclosing dialog.
     */
    private class ItemAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        /**
         * Reassigned on every getView call, so it only refers to the row currently being bound.
         */
        private ItemViewHolder holder;
        private List<String> items;

        public ItemAdapter(List<String> items)
        {
            this.items = items;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return items.get( pos );
        }

        @Override
        public long getItemId(int pos)
        {
            // The id is the position, so the id passed to onItemClick always equals the position.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent)
        {
            // A null convertView means there is no recycled row, so a new row is inflated and
            // tagged; otherwise its cached holder is reused.
            if ( convertView == null )
            {
                holder = new ItemViewHolder();
                convertView = inflater.inflate( R.layout.view_dialog_item1,
                        null );
                holder.titleText = (TextView) convertView
                        .findViewById( R.id.dialog_item_bt );
                holder.topBackground = convertView
                        .findViewById( R.id.v_back1 );
                holder.bottomBackground = convertView
                        .findViewById( R.id.v_back2 );
                convertView.setTag( holder );
            } else
            {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.titleText.setText( items.get( pos ) );

            // Colors are read from resources whenever the flag is false; both come from the same
            // color resource.
            if ( !colorsInitialized )
            {
                topTextColor = activity.getResources().getColor(
                        R.color.shape_status_bg );
                otherTextColor = activity.getResources().getColor(
                        R.color.shape_status_bg );
            }

            // With 3 items, position 0 gets the top background, position 2 the bottom one and
            // position 1 the center one; a single item gets the standalone background and the top
            // text color.
            if ( 1 == items.size() )
            {
                holder.titleText.setTextColor( topTextColor );
                holder.titleText.setBackgroundResource( R.drawable.dialog_item_bg_only );
            } else if ( pos == 0 )
            {
                holder.titleText.setTextColor( topTextColor );

                holder.titleText.setBackgroundResource( R.drawable.select_dialog_item_bg_top );
            } else if ( pos == items.size() - 1 )
            {
                holder.titleText.setTextColor( otherTextColor );

                holder.titleText
                        .setBackgroundResource( R.drawable.select_dialog_item_bg_buttom );
            } else
            {
                holder.titleText.setTextColor( otherTextColor );

                holder.titleText
                        .setBackgroundResource( R.drawable.select_dialog_item_bg_center );
            }

            // Visibility is set in both branches because a recycled row may still carry the state
            // of an earlier item.
            if ( "外用".equals( items.get( pos ) ) )
            {
                holder.topBackground.setVisibility( View.VISIBLE );
                holder.bottomBackground.setVisibility( View.VISIBLE );
            }else
            {
                holder.topBackground.setVisibility( View.GONE );
                holder.bottomBackground.setVisibility( View.GONE );
            }

            return convertView;
        }
    }

    public interface OnCancelClickListener
    {
        public abstract void onCancelClick(View v);
    }

    public interface OnItemSelectListener
    {
        public abstract void onItemClick(AdapterView<?> parent, View v,
                int position, long id);
    }

    /**
     * The same item callback under the name some screens use.
     */
    public interface OnItemClickListener extends OnItemSelectListener
    {
    }

    private Activity activity;
    /**
     * Stored without a null check and called directly on every row click, so it must be non-null.
     */
    private OnItemSelectListener itemSelectListener;
    private Button cancelButton;
    /**
     * When null, the cancel button only dismisses.
     */
    private OnCancelClickListener cancelListener;
    private String title;
    private TextView titleView;
    private boolean colorsInitialized = false;
    private int topTextColor;
    private int otherTextColor;

    private List<String> items;

    /**
     * items must be non-null, since onCreate and the adapter call size() on it; a tap outside the
     * dialog dismisses it.
     */
    public SelectDialog(Activity activity, int theme,
            OnItemSelectListener itemSelectListener, List<String> items)
    {
        super( activity, theme );
        this.activity = activity;
        this.itemSelectListener = itemSelectListener;
        this.items = items;
        setCanceledOnTouchOutside( true );
    }

    /**
     * Must run after setContentView, because findViewById only searches the content that has been
     * set.
     */
    private void setupViews()
    {
        ItemAdapter adapter = new ItemAdapter( items );
        ListView listView = (ListView) findViewById( R.id.dialog_list );
        listView.setOnItemClickListener( this );
        listView.setAdapter( adapter );
        cancelButton = (Button) findViewById( R.id.mBtn_Cancel );
        titleView = (TextView) findViewById( R.id.mTv_Title );

        cancelButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener runs before dismiss, so it sees the dialog while it is still
                // showing.
                if ( cancelListener != null )
                {
                    cancelListener.onCancelClick( v );
                }
                dismiss();
            }
        } );

        // A null or empty title hides the title view.
        if ( !TextUtils.isEmpty( title ) && titleView != null )
        {
            titleView.setVisibility( View.VISIBLE );
            titleView.setText( title );
        } else
        {
            titleView.setVisibility( View.GONE );
        }
    }

    /**
     * Dismisses for any view that has this dialog as its click listener.
     */
    @Override
    public void onClick(View arg0)
    {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        View view;
        // More than 13 items selects view_dialog_select1: 14 items use it, and 13 use
        // view_dialog_select.
        if ( items.size() > 13 )
        {
            view = getLayoutInflater().inflate(
                    R.layout.view_dialog_select1, null );
        }else
        {
            view = getLayoutInflater().inflate(
                    R.layout.view_dialog_select, null );
        }
        setContentView( view, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT ) );
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        // The y offset is set to the full display height in pixels, and the width spans the
        // screen; onWindowAttributesChanged then applies these attributes to the window.
        lp.y = (activity).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        onWindowAttributesChanged( lp );
        // Runs last because the list, button and title views exist only after setContentView.
        setupViews();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3)
    {
        // The caller's handler runs first, and then the dialog closes.
        itemSelectListener.onItemClick( arg0, arg1, arg2, arg3 );
        dismiss();
    }
}
