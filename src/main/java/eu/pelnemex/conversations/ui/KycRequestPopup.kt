/*
 * Shows a KYC request built from the launching intent's URI, lets the user grant or deny each
 * requested data item on a Compose screen, and uploads the answers. While started, the activity
 * binds to XmppConnectionService to fetch the first account, whose credentials authorise the
 * upload. If no account has arrived when the user accepts, nothing is sent, but the popup still
 * closes. The upload runs asynchronously, and any failure is reported with a toast.
 */
package eu.pelnemex.conversations.ui

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.Window
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Surface
import eu.pelnemex.conversations.binu.model.KycRequestParameters
import eu.pelnemex.conversations.binu.network.Services
import eu.pelnemex.conversations.binu.network.response.KycDataResponse
import eu.pelnemex.conversations.binu.network.response.KycResponse
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.XmppConnectionService
import eu.pelnemex.conversations.ui.interfaces.RequestPopup
import eu.pelnemex.conversations.utils.ThemeHelper
import java.util.Date
import nu.bi.moya.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KycRequestPopup: AppCompatActivity(), RequestPopup {

    var xmppConnectionServiceBound = false
    var account: Account? = null
    var parameters: KycRequestParameters? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        val data: Uri? = this.intent.data
        // Without a URI there is nothing to show. super.onCreate still runs before finish, because
        // an activity must call through to it.
        if (data == null) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        this.parameters = KycRequestParameters(data)
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is set, so this comes before
        // setContent.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val isDarkMode = ThemeHelper.isDarkMode(this, null, null)

        val parameters = this.parameters
        if( parameters == null) return

        // Receives the user's choices keyed by data item name and turns them into one response
        // entry per requested item.
        var onAccept = {
            resultList: Map<String, Boolean?> ->
                val requestParameters = this.parameters
                if (requestParameters != null) {
                    val kycRequestParams = requestParameters.kycRequest
                    var responseData = kycRequestParams.data.map { r ->
                        var kycDataResponse = KycDataResponse();
                        kycDataResponse.name = r.name;
                        // Items that are missing from the map, or mapped to null, count as
                        // granted. For example, {email: false} with items email and phone yields
                        // email false and phone true.
                        kycDataResponse.granted = resultList[r.name] ?: true;
                        kycDataResponse;
                    };
                    // The account may still be null if the service has not connected yet;
                    // sendResults then returns without sending.
                    sendResults(ArrayList(responseData), this.account);
                    PopupRequestProcessor.closePopup(this);
                }
            }

        setContent {
            AppTheme(
                isDarkMode = isDarkMode,
                dynamicColor = false,
            ) {
                Surface {
                    KycRequestPopupScreen(
                        parameters, onAccept
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart();
        // The flag prevents a second bind while one is active. An IllegalStateException from
        // bindService is swallowed, which leaves the activity unbound.
        if(!xmppConnectionServiceBound) {
            val intent = Intent(this, XmppConnectionService::class.java);
            intent.setAction("ui")
            try {
                bindService(intent, serviceConnection, BIND_AUTO_CREATE)
            } catch (e: IllegalStateException) {
                // ignored
            }
        }
    }

    override fun onStop() {
        super.onStop();
        if (xmppConnectionServiceBound) {
            // Unbinding happens only if a connection was made, and the flag is cleared so that
            // onStart can bind again. The account keeps its last value.
            unbindService(serviceConnection)
            xmppConnectionServiceBound = false
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
            if (binder == null) return
            val xmppConnectionService = (binder as XmppConnectionService.XmppConnectionBinder).service
            // The bound flag is set only after a non-null binder arrives.
            xmppConnectionServiceBound = true;
            account = AccountUtils.getFirst(xmppConnectionService);
        }

        override fun onServiceDisconnected(name: ComponentName) {
            xmppConnectionServiceBound = false
        }
    }

    fun sendResults(data: ArrayList<KycDataResponse>, account: Account?) {
        if (account == null) return
        val parameters = this.parameters ?: return;
        val kycRequestParams = parameters.kycRequest;
        val kycResponse = KycResponse();
        // Converts milliseconds to whole seconds, so 1700000000123 becomes 1700000000.
        kycResponse.timestamp = Date().time / 1000;
        kycResponse.data = data;
        kycResponse.requestId = kycRequestParams.requestId;

        val result = Services.KYC_SERVICE.update(
            kycRequestParams.requestId,
            kycResponse,
            AccountUtils.credentials(account)
        );
        // Both an HTTP error status and a transport failure lead to the same toast; a successful
        // body is ignored.
        result.enqueue(object: Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                val raw = response.raw()
                if (!raw.isSuccessful) {
                    // The error body is closed so that its connection is released.
                    response.errorBody()?.close()
                    notSent()
                }
            }
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                notSent()
            }
        })
    }

    /** The popup has closed by then: the user is told that the answer did not reach the backend. */
    private fun notSent() {
        runOnUiThread { Toast.makeText(applicationContext, R.string.kyc_response_failed, Toast.LENGTH_LONG).show() }
    }
}
