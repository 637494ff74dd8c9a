/*
 * Turns the Retrofit result of a user report into a short toast on the given activity. Only an
 * HTTP 200 shows the success text; a network failure or any other status shows the failure text
 * and writes a debug log.
 */
package eu.pelnemex.conversations.ui

import android.util.Log
import android.widget.Toast
import nu.bi.moya.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportUserCallback(private val activity: XmppActivity) : Callback<Any>{
    override fun onFailure(call: Call<Any>?, t: Throwable?) {
        Toast.makeText(activity, R.string.unable_to_report_user, Toast.LENGTH_SHORT).show()
        Log.d("moya", "unable to report user ", t)
    }

    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
        // The raw status code is compared exactly, so any other 2xx code is reported as a failure.
        response?.raw()?.code.let { code ->
            if(code == 200){
                Toast.makeText(activity, R.string.user_has_been_reported, Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(activity, R.string.unable_to_report_user, Toast.LENGTH_SHORT).show()
                Log.d("moya", "reported user. code=${response?.raw()?.code}")
            }
        }
    }
}
