/*
 * Signs a user in. The button first checks that both fields are filled and that a network is
 * connected, then Login posts the name and password to the sign-in service off the main thread.
 * The id the service answers is stored through DatabaseHandler.addUser, replacing any earlier
 * user, and the screen closes; every failure shows a toast and leaves the screen open.
 */
package com.talvevik.dxb;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * @category Log in through the sign-in service and store the user
 */
public class LoginActivityPage extends Activity {
	EditText username, password;
	ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_page);

		username = (EditText) findViewById(R.id.login_talvevik_username);
		password = (EditText) findViewById(R.id.login_talvevik_password);
		progress = (ProgressBar) findViewById(R.id.login_progress_1);

		Button submit = (Button) findViewById(R.id.login_talvevik_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = username.getText().toString();
				String pass = password.getText().toString();
				// An empty field is reported before connectivity is checked, so no request is
				// made.
				if (name.length() == 0 || pass.length() == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.error_login_user), Toast.LENGTH_SHORT).show();
				} else if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
					Toast.makeText(getApplicationContext(), getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();
				} else {
					new Login().execute(name, pass);
				}
			}
		});
	}

	/**
	 * Sends the name and password to the sign-in service; the result is the id it answered, "" when
	 * it refused them and null when it could not be reached.
	 */
	class Login extends AsyncTask<String, Void, String> {
		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs only after
		 * doInBackground has returned.
		 */
		String name;

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			name = params[0];
			try {
				HttpURLConnection con = (HttpURLConnection) new URL("http://login.example/App/DXB/login").openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				OutputStream out = con.getOutputStream();
				// The body is form-encoded: URLEncoder turns a space into "+" and "&" into "%26",
				// so a password such as "a b&c" is sent as "a+b%26c" and cannot split the fields.
				out.write(("username=" + URLEncoder.encode(params[0], "UTF-8") + "&password="
						+ URLEncoder.encode(params[1], "UTF-8")).getBytes("UTF-8"));
				out.close();
				// Any status but 200 counts as a refused login, not as a connection error.
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "";
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				String id = in.readLine();
				in.close();
				// Only the first line of the answer is the id; an empty or blank answer becomes
				// "", which onPostExecute treats as a refusal.
				return id == null ? "" : id.trim();
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String id) {
			// The progress bar is hidden on every outcome before the result is checked.
			progress.setVisibility(View.GONE);
			if (id == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();
			} else if (id.length() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_in_login), Toast.LENGTH_SHORT).show();
			} else {
				DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.addUser(new User(id, name));
				db.close();
				Toast.makeText(getApplicationContext(), getString(R.string.login_successful), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
