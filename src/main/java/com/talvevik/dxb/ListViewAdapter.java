/*
 * Binds a list of places, each a map of strings keyed "ID", "Name", "Rate" and "Star", to recycled
 * row views. For each row, getView reads the favorite state from DatabaseHandler to pick the heart
 * icon. It finds a picture by scanning the generated drawable fields for a name containing the
 * lowercased id. It then shows or shrinks the rank and star views according to digits in the id's
 * first five characters. HeartListener flips the stored favorite on tap, swaps the heart icon and
 * shows a toast. The _id field is rewritten by every bind and read later by the background image
 * task.
 */
package com.talvevik.dxb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are the caller's list of maps; positions double as item and item id.
 */
public class ListViewAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    /**
     * Static, so each new adapter replaces the inflater all instances share.
     */
    private static LayoutInflater inflater = null;
    /**
     * Holds the id of the row bound most recently, not of any particular row.
     */
    String _id;


    public ListViewAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled view is reused as is, so every view set below must be reset for each row.
        if (convertView == null)
            vi = inflater.inflate(R.layout.listview_layou, null);

        // Zero width with full height; assigning it shrinks a view out of the row's width.
        LayoutParams sort_close = new LayoutParams(0, LayoutParams.FILL_PARENT);
        // Converts dp to pixels and truncates; at density 2.0, 15dp gives 30 px and 25dp gives 50
        // px.
        int h_15dp =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, vi.getResources().getDisplayMetrics());
        int h_25dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, vi.getResources().getDisplayMetrics());

        LayoutParams show_star = new LayoutParams(h_15dp, h_15dp);
        LayoutParams show_rank = new LayoutParams(h_25dp, h_15dp);
        LayoutParams show_star_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        final TextView star_text = (TextView) vi.findViewById(R.id.list_star_text);
        final ImageView star = (ImageView) vi.findViewById(R.id.list_star);
        final TextView type_text = (TextView) vi.findViewById(R.id.list_type_text);
        final TextView rank_text = (TextView) vi.findViewById(R.id.list_rank_text);
        final ImageView rank = (ImageView) vi.findViewById(R.id.list_rank);
        final ImageView image = (ImageView) vi.findViewById(R.id.list_image_img);

        final ImageView heart = (ImageView) vi.findViewById(R.id.list_heart);
        final TextView id = (TextView) vi.findViewById(R.id.list_id);

        final TextView name = (TextView) vi.findViewById(R.id.list_name);

        HashMap<String, String> map = data.get(position);
        _id = map.get("ID");

        // the listener must use this row's id, not the last bound one
        final String rowId = _id;

        // A new listener per bind replaces the one a recycled heart had, keeping it tied to this
        // row's id.
        heart.setOnClickListener(new HeartListener(activity, heart, rowId));

        // A handler is opened and closed per bound row just to choose the heart icon.
        DatabaseHandler db = new DatabaseHandler(activity);
        if(db.checkFavorite(_id))
            heart.setImageResource(R.drawable.fav);
        else
            heart.setImageResource(R.drawable.favoff2);
        db.close();

        vi.setBackgroundResource(R.drawable.boxr_l);

        // Returns -1 when no drawable field name contains the lowercased id.
        int image_res = findImageResource(_id);

        // When no drawable matches, the image view is cleared, so a recycled row does not keep the
        // previous row's picture.
        if(image_res!=-1){
            image.setImageDrawable(activity.getResources().getDrawable(image_res));
        }
        else{
            System.out.println(_id);
            image.setImageDrawable(null);
        }


        id.setText(_id);

        name.setText(map.get("Name"));

        // The first matching digit wins: an id starting "AB4C1" contains both "4" and "1" and
        // takes the "4" branch.
        String data_type = _id.substring(0, 5);
        // Only a hotel row shows stars and collapses the type text; reset both for the others.
        star_text.setText("");
        // Restores wrap_content because the "4" branch below gives this view zero width.
        type_text.setLayoutParams(show_star_text);
        if(data_type.contains("4")){
            // An empty rate hides the rank icon and clears its text; otherwise both show the rate.
            if(map.get("Rate").length()<1){
                rank.setLayoutParams(sort_close);
                rank_text.setText("");
            }
            else{
                rank.setLayoutParams(show_rank);
                rank_text.setLayoutParams(show_star_text);
                rank_text.setText(map.get("Rate"));
            }
            type_text.setLayoutParams(sort_close);

            String buff_star = map.get("Star");

            // The first character is read as the star count, so "4EST" parses to 4.0 and displays
            // "4"; a non-numeric first character lands in the catch and hides the star.
            if(buff_star.contains("EST")){
                float star_number;
                try {
                    star_number = (float) (Double.parseDouble(buff_star.substring(0,1)));
                    star.setLayoutParams(show_star);
                    star_text.setText(Integer.toString((int)star_number));
                }catch (Exception e){
                    star.setLayoutParams(sort_close);
                    star_text.setText("");
                }
            }
            else if(buff_star.contains("H")){
                float star_number;
                try {
                    String _star = buff_star.substring(1, 4);
                    star_number = (float) (Double.parseDouble(_star.replace("_", ".")));
                    star.setLayoutParams(show_star);
                    star_text.setText(Double.toString(star_number));
                }catch (Exception e){
                    star.setLayoutParams(sort_close);
                    star_text.setText("");
                }
            }
            else{
                star.setLayoutParams(sort_close);
                star_text.setText("");
            }
        }
        else if(data_type.contains("1")){
            if(map.get("Rate").length()<1){
                rank.setLayoutParams(sort_close);
                rank_text.setText("");
            }
            else{
                rank.setLayoutParams(show_rank);
                rank_text.setLayoutParams(show_star_text);
                rank_text.setText(map.get("Rate"));
            }
            star.setLayoutParams(sort_close);
        }
        else if(data_type.contains("3")){
            if(map.get("Rate").length()<1){
                rank.setLayoutParams(sort_close);
                rank_text.setText("");
            }
            else{
                rank.setLayoutParams(show_rank);
                rank_text.setLayoutParams(show_star_text);
                rank_text.setText(map.get("Rate"));
            }
            star.setLayoutParams(sort_close);
        }
        else if(data_type.contains("5")){
            if(map.get("Rate").length()<1){
                rank.setLayoutParams(sort_close);
                rank_text.setText("");
            }
            else{
                rank.setLayoutParams(show_rank);
                rank_text.setLayoutParams(show_star_text);
                rank_text.setText(map.get("Rate"));
            }
            star.setLayoutParams(sort_close);
        }else{
            rank.setLayoutParams(sort_close);
            rank_text.setText("");
            star.setLayoutParams(sort_close);
        }

        return vi;
    }

    @SuppressLint("DefaultLocale")
    private int findImageResource(String id){
        int i = -1;
        int ret = -1;
        // Reflection over every public field of R.drawable runs on each call, once per bound row.
        Field[] ID_Fields = R.drawable.class.getFields();
        for(i = 0; i < ID_Fields.length; i++)
        {
            String buffer = ID_Fields[i].getName();
            // A substring match, so the first field in the order getFields returns wins; Java does
            // not guarantee that order.
            if(buffer.contains(id.toLowerCase())){
                try {
                    // Fields are static, so the receiver is null; on failure the loop keeps
                    // scanning.
                    ret = ID_Fields[i].getInt(null);
                    break;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    /**
     * Resolves a drawable off the UI thread and applies it when done.
     */
    class LoadImageFromResources extends AsyncTask<String, Void, Integer> {

        ImageView bmImage;

        public LoadImageFromResources(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Integer doInBackground(String... urls) {
            // Reads the shared _id when the task runs, which may differ from the row that was on
            // screen when the task was created.
            return findImageResource(_id);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A -1 result leaves the image view untouched.
            if(result!=-1){
                bmImage.setImageDrawable(activity.getResources().getDrawable(result));
            }
        }
    }

    // Toggles one place's favorite and its heart; the place screen's heart uses it too.
    static class HeartListener implements OnClickListener {
        private final Activity activity;
        private final ImageView heart;
        private final String rowId;

        HeartListener(Activity activity, ImageView heart, String rowId) {
            this.activity = activity;
            this.heart = heart;
            this.rowId = rowId;
        }

        @Override
        public void onClick(View v) {

            DatabaseHandler db = new DatabaseHandler(activity);
            // The stored state decides the action, so the icon and toast always reflect the state
            // after the tap.
            if(!db.checkFavorite(rowId)){
                db.addfavorite(rowId);
                heart.setImageResource(R.drawable.fav);
                Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.add_to_favorite), Toast.LENGTH_SHORT);
                toast.show();
            }else{
                db.deleteFavorite(rowId);
                heart.setImageResource(R.drawable.favoff2);
                Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.remove_from_favorite), Toast.LENGTH_SHORT);
                toast.show();
            }

            // Closed after either branch so each tap opens and releases its own handler.
            db.close();
        }
    }
}
