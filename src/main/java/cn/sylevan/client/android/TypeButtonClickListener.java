/*
 * When an account exists, opens ShowCategoriesActivity for a result with request code 300 and
 * passes the activity's categories in a Bundle. Without an account it shows a toast saying login
 * is needed.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.AccountHelper;

import java.io.Serializable;

class TypeButtonClickListener implements View.OnClickListener {

	final CategoryActivity outer;

	TypeButtonClickListener(final CategoryActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (AccountHelper.hasAccount(outer)) {
			Intent intent = new Intent(outer, ShowCategoriesActivity.class);
			// CLEAR_TOP: if ShowCategoriesActivity is already in the task, the activities above it
			// are closed and it is brought forward.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			// categories has to be Serializable here, otherwise this cast throws a
			// ClassCastException.
			bundle.putSerializable("accountCategoryList",
					(Serializable) outer.categories);
			intent.putExtra("bundle", bundle);
			outer.startActivityForResult(intent, 300);
		} 
		else {
			Toast.makeText(outer.getApplicationContext(), R.string.add_category_need_login,
					Toast.LENGTH_LONG).show();
		}

	}
}
