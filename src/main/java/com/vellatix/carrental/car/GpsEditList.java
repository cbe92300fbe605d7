/*
 * Vertical RecyclerView that edits a list of GPSItem entries, each with a number and a type, kept
 * in its own items list. setItems loads entries and addNewItem appends one; rows write text and
 * type changes straight into the GPSItem they show and can delete themselves. getItems hands out
 * new GPSItem objects only when every entry has a non-blank number. The adapter shows at most
 * three rows, and each delete also decrements the static AddCarActivity.COUNT.
 */
package com.vellatix.carrental.car;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.vellatix.carrental.R;
import com.vellatix.carrental.data.type.GPSItem;
import com.ralledex.utils.UIUtils;

import java.util.ArrayList;

public class GpsEditList extends RecyclerView {

    /**
     * Owned by this view; setItems copies references into it rather than keeping the caller's
     * list.
     */
    private ArrayList<GPSItem> items=new ArrayList<>();
    /**
     * Read only while binding, and setEditable does not notify the adapter, so a change reaches
     * rows only when they are bound again.
     */
    private boolean editable =true;

    public GpsEditList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter field initializer has already run after super(), so adapter is non-null when
        // it is set below.
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    /**
     * 设置是否可编辑
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setItems(ArrayList<GPSItem> items) {
        this.items.clear();
        // Passing null leaves the list empty.
        if (items!=null) this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<GPSItem> getItems() {
        // Any entry with a null or blank number makes the whole result null; for example numbers
        // "123" and "  " return null, while an empty list returns an empty list.
        for (GPSItem item:items){
            if (item.gpsNum==null||item.gpsNum.trim().isEmpty()) return null;
        }
        ArrayList<GPSItem> newList=new ArrayList<>();
        for (GPSItem item:items){
            // New GPSItem objects are built via the copy constructor, so the returned list shares
            // no GPSItem instances with the rows.
            GPSItem newItem=new GPSItem(item);
            newList.add(newItem);
        }
        return newList;
    }

    public void addNewItem(){
        // A new entry takes type 0 or 1 from the last row. Any other value keeps GPSItem's default.
        GPSItem item = new GPSItem();
        GPSItem gpsItem = items.isEmpty() ? null : items.get(items.size() - 1);
        if (gpsItem!=null){
            if (gpsItem.gpsType==GPSItem.GPS_TYPE_WIRELESS){
                item.gpsType=GPSItem.GPS_TYPE_WIRELESS;
            }else if (gpsItem.gpsType==GPSItem.GPS_TYPE_CABLE){
                item.gpsType=GPSItem.GPS_TYPE_CABLE;
            }
        }
        // Appended even beyond three entries; getItemCount only limits how many rows appear.
        items.add(item);

        adapter.notifyDataSetChanged();
    }

    private RecyclerView.Adapter adapter =new RecyclerView.Adapter<ViewHolder>(){
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_addcar_gps_item,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItemData(items.get(position));
        }

        @Override
        public int getItemCount() {
            // Caps display at three: with five items only the first three show, though getItems
            // still checks and returns all five.
            return items.size()<=3?items.size():3;
        }
    };


    LinearLayoutManager layoutManager;

    private class ViewHolder extends RecyclerView.ViewHolder {
        private View delBtn;
        private EditText gpsNumber;
        private Button gpsType;
        /** The entry this row shows; its text watcher and type menu write into it. */
        private GPSItem gpsItem;

        public ViewHolder(View itemView) {
            super(itemView);
            delBtn=itemView.findViewById(R.id.btn_del_gps);
            gpsNumber= (EditText) itemView.findViewById(R.id.et_gps_number);
            gpsType = (Button) itemView.findViewById(R.id.gps_type);
            //删除条目
            delBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes only while AddCarActivity.COUNT is at most 3 and the row has its
                    // place in the list again after the last change, and decrements that shared
                    // counter on each delete.
                    if(AddCarActivity.COUNT<=3&&getAdapterPosition()!=NO_POSITION){
                        AddCarActivity.COUNT--;
                        Log.e("TAG",AddCarActivity.COUNT+"");
                        onDel();
                    }
                }
            });

            gpsNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (gpsItem!=null){
                        // Stores the trimmed text; setItemData assigns gpsItem before calling
                        // setText, so binding itself writes the trimmed number back into the
                        // entry.
                        gpsItem.gpsNum=s.toString().trim();
                    }
                }
            });


            // One menu per holder, built once and reused for every entry the holder later binds.
            final PopupMenu menu = new PopupMenu(getContext(),gpsType);
            MenuInflater inflater = menu.getMenuInflater();
            //加载菜单文件到弹窗
            inflater.inflate(R.menu.gps_type, menu.getMenu());

            gpsType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtils.showPopmenuAsDialog(getContext(), menu, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (gpsItem!=null){
                                // Any menu item other than gps_wireless is treated as cable.
                                gpsItem.gpsType= item.getItemId()==R.id.gps_wireless?GPSItem.GPS_TYPE_WIRELESS:GPSItem.GPS_TYPE_CABLE;
                                gpsType.setText(item.getTitle());
                            }
                            return true;
                        }
                    });
                }
            });
        }

        public void onDel(){
            int position=getAdapterPosition();
            // Guards removal against a position at or past the end of the list.
            if(position<items.size()){
                items.remove(position);
            }
            adapter.notifyDataSetChanged();
        }

        public void setItemData(GPSItem item){
            gpsItem=item;
            // Nothing below resets the gravity or re-enables gpsNumber, so a holder bound while
            // not editable keeps that look even if later bound as editable.
            if(!editable){
                gpsNumber.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                gpsType.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                gpsNumber.setEnabled(false);
            }
            gpsNumber.setText(item.gpsNum);
            gpsType.setText(GPSItem.getTypeStr(getContext(),item.gpsType));
            // The delete button and the type picker follow the current editable flag on every
            // bind.
            delBtn.setVisibility(editable?VISIBLE:GONE);
            gpsType.setEnabled(editable);
        }

    }

}
