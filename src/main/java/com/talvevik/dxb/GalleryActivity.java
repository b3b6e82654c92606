/*
 * Shows a full-width picture gallery with a counter, an item name, arrow buttons and swipe
 * navigation, and opens the item's detail screen from the info button or the name. The "Type"
 * intent extra picks the mode. "General" steps through the fixed data list and shows each item's
 * first asset picture. Any other value loads up to seven picture names for the item given by the
 * "ID" extra. Each of those pictures is taken from the external-storage cache, then from the app
 * assets (and copied to the cache), and otherwise downloaded in the background. The pivot,
 * num_pic, urls and ex fields are shared by the click listeners, the fling handler and the
 * loaders, so every navigation path wraps pivot within 0..num_pic-1 before reloading.
 */
package com.talvevik.dxb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

/***  This Activity is for Image GALLERY VIEWING  ***/

@SuppressLint("DefaultLocale")
public class GalleryActivity extends Activity{
	/**
	 * Made visible only while a background download runs and hidden when it ends.
	 */
	private ProgressBar pBar;
	
	int pivot = 0; // The current index of picture
	int num_pic = 1; // The total object of gallery
	int num = 0;

	String id; // id of this
	/**
	 * Picture names for the non-General mode, with room for seven; it stays null in General mode.
	 */
	String[]urls;
	String ex; // additional indication
	String item_name;
	/**
	 * Gate that lets only one download run; it is cleared by doInBackground and set again in
	 * onPostExecute.
	 */
	boolean isLoadingImage = true;

	// Touch used member fields
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * Fling thresholds for onFling: horizontal travel in pixels and x velocity in pixels per
	 * second.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Item IDs for General mode; pivot indexes this array both for the database lookup and for the
	 * asset file name.
	 */
	String [] data={"DXB03000001","DXB03000002","DXB03000003","DXB03000004","DXB03000005","DXB03000006","DXB03000007","DXB03000008",
					"DXB03000009","DXB03000010","DXB03000011","DXB03000012","DXB03000013","DXB03000014","DXB03000015","DXB03000016",
					"DXB03000017","DXB03000018","DXB03000019","DXB03000020","DXB03000021","DXB03000022","DXB03000023","DXB03000024",
					"DXB03000025","DXB03000026","DXB03000027"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		float w = display.getWidth();
		// The gallery area gets the full width and 80% of the height, e.g. 1280 px tall gives
		// 1024; the cast to int below truncates any fraction.
		float h = (float) (display.getHeight() * 0.8);

		pBar = (ProgressBar) findViewById(R.id.gallery_progressBar);

		RelativeLayout.LayoutParams params_full = new RelativeLayout.LayoutParams((int)w,(int) h);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.gallery_main);
		ll.setLayoutParams(params_full);

		ImageButton pre = (ImageButton)findViewById(R.id.gallery_leftarrow);
		ImageButton next = (ImageButton)findViewById(R.id.gallery_rightarrow);
		ImageButton info = (ImageButton)findViewById(R.id.gallery_i);

		Intent i = getIntent();
		ex = i.getStringExtra("Type"); 

		// Requires the "Type" extra; any value other than "General" selects single-item mode.
		if(ex.equals("General")){
			Random random=new Random();

			num_pic = data.length;
			// Start on a random entry, one index per entry in data.
			pivot = random.nextInt(data.length);
			setData();
		}else{
			// The ID is kept because the name, counter and info lookups in single-item mode all
			// query it again.
			id = i.getStringExtra("ID");
			pivot = 0;

			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			Image img = db.getImage(id);
			db.close();

			if(img != null){
				// Filled paths take the next free slot, so slots 0..num_pic-1 are all set even when
				// a path between them is empty; pivot indexes slots directly.
				urls = new String[7];
				num_pic = 0;
				// A path must be longer than one character to count, so both "" and one-character
				// values are skipped.
				if(img.getPath1() != null && img.getPath1().length() > 1){
					urls[num_pic] = img.getPath1();
					num_pic++;
				}if(img.getPath2() != null && img.getPath2().length() > 1){
					urls[num_pic] = img.getPath2();
					num_pic++;
				}if(img.getPath3() != null && img.getPath3().length() > 1){
					urls[num_pic] = img.getPath3();
					num_pic++;
				}if(img.getPath4() != null && img.getPath4().length() > 1){
					urls[num_pic] = img.getPath4();
					num_pic++;
				}if(img.getPath5() != null && img.getPath5().length() > 1){
					urls[num_pic] = img.getPath5();
					num_pic++;
				}if(img.getPath6() != null && img.getPath6().length() > 1){
					urls[num_pic] = img.getPath6();
					num_pic++;
				}if(img.getPath7() != null && img.getPath7().length() > 1){
					urls[num_pic] = img.getPath7();
					num_pic++;
				}
				// If img is null or has no path, nothing is loaded; the listeners still run.
				if(num_pic > 0){ mainLoadImage(); }
			}
		}

		//////////// Set on Click Listener //////////////////

		pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps backward; in General mode pivot 0 becomes 26, the last of the 27 entries.
				if(pivot == 0){
					pivot = num_pic-1;
				}else{
					pivot--;
				}

				if(ex.equals("General")){
					setData();
				}else{
					// With one picture the wrap leaves pivot at 0, so nothing new would be shown
					// and no reload is done.
					if(num_pic > 1){ mainLoadImage(); }
				}
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps forward, e.g. pivot 26 of 27 in General mode returns to 0.
				if(pivot == num_pic-1){
					pivot = 0;
				}else{
					pivot++;
				}
				if(ex.equals("General")){
					setData();
				}else{
					if(num_pic > 1){mainLoadImage();}
				}
			}
		});


		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),SingleItemActivity.class);

				if(ex.equals("General")){
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					// General mode always opens the detail screen as "POI" for the entry under
					// pivot.
					Item poi = db.getItem(data[pivot]);
					db.close();
					in.putExtra("ID",poi.getID());
					in.putExtra("Type","POI");
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}else{
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					Item poi = db.getItem(id);
					db.close();

					in.putExtra("ID",poi.getID());
					String type = poi.getType();
					// The checks run in this order, so a type of "13" opens as "Restaurant"
					// because "1" is tested before "3".
					if(type.contains("1")){
						in.putExtra("Type","Restaurant");
					}else if(type.contains("4")){
						in.putExtra("Type","Hotels");
					}else if(type.contains("5")){
						in.putExtra("Type","Shop");
					}else if(type.contains("3")){
						in.putExtra("Type","POI");
					}else{
						in.putExtra("Type","Talvevik");
					}
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
			}
		});

		TextView name = (TextView)findViewById(R.id.gallery_name);
		// Tapping the name opens the same detail screen as the info button, chosen the same way.
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),SingleItemActivity.class);
				if(ex.equals("General")){
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					Item poi = db.getItem(data[pivot]);
					db.close();
					in.putExtra("ID",poi.getID());
					in.putExtra("Type","POI");
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}else{
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					Item poi = db.getItem(id);
					db.close();

					in.putExtra("ID",poi.getID());
					String type = poi.getType();
					if(type.contains("1")){
						in.putExtra("Type","Restaurant");
					}else if(type.contains("4")){
						in.putExtra("Type","Hotels");
					}else if(type.contains("5")){
						in.putExtra("Type","Shop");
					}else if(type.contains("3")){
						in.putExtra("Type","POI");
					}else{
						in.putExtra("Type","Talvevik");
					}
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
			}
		});

		final GestureDetector gdt = new GestureDetector(new GestureListener());

		ImageView mImageView = (ImageView)findViewById(R.id.gallery_gallery);
		mImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// onTouch returns true so the view consumes the down event; otherwise the detector
				// would not get the later move and up events it needs to report a fling.
				gdt.onTouchEvent(event);
				return true;
			}
		});
	}

	private void mainLoadImage(){
		// Updates the name and counter first, so the text changes even when the picture must be
		// downloaded.
		setDataOnline();

		// The order is cache, then assets, then network. An asset hit is written to the cache, so
		// the next visit finds it at the first step.
		if(checkIfExist()){
			Bitmap bmp = loadImagefromSDCard();
			setGalleryImage(bmp);
		}else{
			Bitmap temp = loadImageFromAssets();
			if(temp != null){
				setGalleryImage(temp);
				saveImageToSDCard(temp,urls[pivot]);
			}else{
				// The error drawable stays up as a placeholder until the download completes and
				// replaces it.
				loadDefaultImage(id);
				new LoadImageFromURL((ImageView) findViewById(R.id.gallery_gallery)).execute(urls[pivot]);
			}
		}
	}

	private Bitmap loadImagefromSDCard(){
		BitmapFactory.Options options = new BitmapFactory.Options();			
		// Decodes at full resolution; inPurgeable allows the system to reclaim the pixel memory.
		options.inSampleSize = 1;
		options.inPurgeable = true;
		options.inScaled = true;

		String root =	Environment.getExternalStorageDirectory().toString();
		// This path layout, root/TALVEVIK_images/DXB/<name>.jpg, has to match checkIfExist and
		// saveImageToSDCard, or cached files would never be found.
		String path = root + "/TALVEVIK_images/DXB/" + urls[pivot] + ".jpg";

		return BitmapFactory.decodeFile(path, options);
	}

	private void loadDefaultImage(String id){
		ImageView im = (ImageView)findViewById(R.id.gallery_gallery);
		im.setImageResource(R.drawable.error);
		// Resets num to 0 whenever the placeholder is shown.
		num = 0;
	}

	private void turnOnProgress(){
		pBar.setVisibility(View.VISIBLE);
		pBar.invalidate();
	}

	private void turnOffProgress(){
		pBar.setVisibility(View.GONE);
		pBar.invalidate();
	}

	///  Get POI Detail
	private void setData() {
		// Looks up the General entry under pivot, writes a one-based counter (pivot 4 of 27 shows
		// "5 of 27") and its name, then shows its asset picture.
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Item poi = db.getItem(data[pivot]);
		db.close();

		TextView counter = (TextView) findViewById(R.id.gallery_counter);
		counter.setText((pivot+1) +" of "+num_pic);

		TextView name = (TextView)findViewById(R.id.gallery_name);
		name.setText(poi.getName());

		Bitmap temp = loadGeneralImageFromAssets();
		// If the asset is missing the bitmap is null, and the view is cleared rather than keeping
		// the previous picture.
		setGalleryImage(temp);
	}

	///  Get POI Detail
	private void setDataOnline() {
		// Only updates the text for single-item mode; mainLoadImage supplies the picture.
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		Item poi = db.getItem(id);
		db.close();

		TextView name = (TextView)findViewById(R.id.gallery_name);
		name.setText(poi.getName());

		TextView counter = (TextView) findViewById(R.id.gallery_counter);
		counter.setText((pivot+1) +" of "+num_pic);
	}


	///  Get Local Image (General)
	private Bitmap loadGeneralImageFromAssets(){
		Bitmap bmp = null;

		AssetManager assetManager = getAssets();
		try {
			// Names are lowercased with a "_0" suffix, e.g. "DXB03000005" opens
			// "images/dxb03000005_0.jpg".
			InputStream istr = assetManager.open("images/"+data[pivot].toLowerCase() + "_0.jpg");
			bmp = BitmapFactory.decodeStream(istr);	
			istr.close();
		} catch (IOException e) {}

		return bmp;
	}


	///  Get Normal Image from assets
	private Bitmap loadImageFromAssets(){ 
		// Assets are looked up by the lowercased name, while the cache uses the name unchanged.
		String ename = urls[pivot].toLowerCase();
		Bitmap bmp = null;

		AssetManager assetManager = getAssets();
		try {
			InputStream istr = assetManager.open("images/"+ ename + ".jpg");
			bmp = BitmapFactory.decodeStream(istr);	
			istr.close();
		} catch (IOException e) {}

		// null here sends mainLoadImage on to the placeholder and download.
		return bmp;
	}

	private void setGalleryImage(Bitmap bmp){	
		ImageView mImageView = (ImageView)findViewById(R.id.gallery_gallery);
		mImageView.setImageBitmap(bmp);
	}

	////// Check for image existence

	private boolean checkIfExist(){
		String _url = urls[pivot];
		File extStore = Environment.getExternalStorageDirectory();
		File myFile = new File(extStore.getAbsolutePath() + "/TALVEVIK_images/DXB/" + _url + ".jpg");

		// Only existence is checked; a present but undecodable file still takes the cache branch.
		return myFile.exists();
	}

	////// Store image on external storage
	private void saveImageToSDCard(Bitmap bmp, String name){	
		String root =	Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/TALVEVIK_images/DXB"); 
		// Creates any missing parent directories; no result is checked, and a failure shows up as
		// an exception below.
		myDir.mkdirs();

		String fname = name + ".jpg";
		File file = new File (myDir, fname);

		// An existing cache file is never overwritten.
		if (!file.exists ()) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Re-encodes as JPEG at quality 90 rather than copying the original bytes.
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);

				out.flush();
				out.close();
			} catch (Exception e) {
				// Write errors are printed and ignored, so the picture is still shown, just not
				// cached.
				e.printStackTrace();
			}
		}
	}




	////////// Menu Start Here //////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
		// The login and logout entries are toggled on every opening, so they follow the current
		// state of the stored user.
		if(menu != null){
			MenuItem mnuLogOut = menu.findItem(R.id.menu_logout);
			MenuItem mnuLogIn = menu.findItem(R.id.menu_login);		


			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			User tmp = db.getUser();
			db.close();

			if(tmp == null){
				mnuLogOut.setVisible(false);
				mnuLogIn.setVisible(true);
			}else{
				mnuLogOut.setVisible(true);
				mnuLogIn.setVisible(false);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int itemId = item.getItemId();
		if(itemId == R.id.menu_login){
			Intent i = new Intent(getApplicationContext(),LoginActivityPage.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		}else if(itemId == R.id.menu_logout){
			logout();
			Toast.makeText(this, getString(R.string.logout_successful), Toast.LENGTH_SHORT).show();	

		}else if(itemId == R.id.menu_other){
			Intent i = new Intent(getApplicationContext(),OtherProductsActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		}else if(itemId == R.id.menu_about_us){
			Intent i = new Intent(getApplicationContext(),AboutActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		}else {
			// Any other item falls through to the default handling, and its result is returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	///// Log out From My Account
	private void logout(){
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// Removing the stored user is what onMenuOpened checks next time, so the menu then offers
		// login again.
		db.deleteUser();
		db.close();	
	}

	//////////// END MENU /////////////////

	// Track using GA
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees matching start and stop calls.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	// When BackButton pressed
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the back animation replaces the default one for the closing
		// transition.
		overridePendingTransition(R.anim.slide_back_in,R.anim.slide_back_out);
	}


	///////////// Add Touch Support //////////////////	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// A right-to-left swipe moves to the next picture. For example, starting at x 400 and
			// ending at x 250 gives 150 > 120, which passes the distance check.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if(pivot == num_pic-1){
					pivot = 0;
				}else{
					pivot++;
				}
				if(ex.equals("General")){
					setData();
				}else{
					if(num_pic > 1){mainLoadImage();}
				}
			}else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
				if(pivot == 0){
					pivot = num_pic-1;
				}else{
					pivot--;
				}
				if(ex.equals("General")){
					setData();
				}else{
					if(num_pic > 1){ mainLoadImage(); }
				}
			}
			// Returning false does not affect navigation, which has already been done above.
			return false;
		}
	}

	// Get image from url  
	class LoadImageFromURL extends AsyncTask<String,Void,Bitmap>{

		/**
		 * The view that gets the downloaded bitmap, captured when the task is created.
		 */
		ImageView bmImage;
		String name;

		public LoadImageFromURL(ImageView bmImage){
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;

			// A task started while another is downloading skips the download and returns null.
			if(isLoadingImage){
				isLoadingImage = false;
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
				// Without a connection, null is returned and the placeholder stays.
				if(cd.isConnectingToInternet()){

					////// Show progress bar
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							turnOnProgress();
						}
					});

					// The URL and cache name come from the name the task was started with, even if
					// pivot has moved since.
					String urldisplay = "http://images.example/img/App/DXB/images/" + params[0] + ".jpg";
					// Kept so onPostExecute caches under the name actually downloaded.
					name = params[0];
					InputStream in;

					try {
						in = new URL(urldisplay).openStream();
						// decodeStream yields null for data it cannot decode; network errors are
						// printed and also leave bitmap null.
						bitmap = BitmapFactory.decodeStream(in);	
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					
					}
				}
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {	
			if(result != null){
				// Caching under the downloaded name means checkIfExist finds it the next time that
				// picture is shown.
				saveImageToSDCard(result, name);
				// Shown only if the user is still on the picture it was downloaded for
				if(name.equals(urls[pivot])){ bmImage.setImageBitmap(result); }
			}
			// Whether or not a bitmap arrived, the progress bar is hidden and the gate reopened.
			turnOffProgress();
			isLoadingImage = true;
		}
	}
}
