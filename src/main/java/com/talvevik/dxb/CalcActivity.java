package com.talvevik.dxb;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * @category Currency calculator: an amount in dirhams times the rials for one dirham
 */
public class CalcActivity extends Activity {
	EditText dirhams, rate, rials;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calc);

		dirhams = (EditText) findViewById(R.id.calc_editText1);
		rate = (EditText) findViewById(R.id.calc_editText2);
		rials = (EditText) findViewById(R.id.calc_editText3);

		// Works the result out again whenever either entry changes
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// One watcher serves both entries, so it reads both fields afresh each time.
				// Writing rials does not call back here, because only dirhams and rate carry the
				// watcher.
				rials.setText(convert(dirhams.getText().toString(), rate.getText().toString()));
			}
		};
		dirhams.addTextChangedListener(watcher);
		rate.addTextChangedListener(watcher);
	}

	// An empty or non-numeric entry gives an empty result
	static String convert(String amount, String rate) {
		try {
			// BigDecimal keeps the product exact. For example, 2.5 times 11000 is 27500.0, which
			// is shown as 27500 with no trailing zero and no exponent. An empty entry or a lone
			// "." throws and falls to the catch.
			return new BigDecimal(amount.trim()).multiply(new BigDecimal(rate.trim())).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
