/*
 * Records crashes caused by the Facebook SDK as saved reports and uploads stored reports later.
 * enable() first uploads pending reports when automatic event logging is on. It then installs
 * CrashHandler once as the process-wide default handler and keeps the previous one.
 * uncaughtException saves a report for SDK-related exceptions and then passes every exception on
 * to that previous handler, if there was one. uploadCrashReports loads, filters and sorts the
 * stored reports, and ReportSentCallback clears its reports only after a confirmed success.
 */
package app.crashreport

import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.Utility
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONArray
import org.json.JSONException
import kotlin.math.min

// klasa crash handler-a
class CrashHandler private constructor(// przekazany handler wbudowany android-a
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Exceptions not recognised as SDK-related leave no report, but they still reach the
        // previous handler below.
        if (InstrumentUtility.isSDKRelatedException(e)) {
            ExceptionAnalyzer.execute(e)

            // budowanie raportu crash-a
            val report = InstrumentData.Builder.build(e, InstrumentData.Type.CrashReport)
            // Saving writes the report to the report files, so a later uploadCrashReports call can
            // load it.
            report.save()
        }

        // przekazanie dalej handlerowi defaultowi
        defaultHandler?.uncaughtException(t, e)
    }

    // statyczna instancja handler-a
    companion object{
        // klasa name
        private val className = CrashHandler::class.java.canonicalName

        // handler
        private var instance: CrashHandler? = null

        /**
         * Synchronized on the companion, so two concurrent calls cannot both see instance as null
         * and install two handlers.
         */
        @Synchronized
        fun enable() {
            // wysyłanie crash report-ów jeśli włączone
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                // The upload runs on every call, even when the handler is already installed, so
                // calling enable() again retries pending reports.
                uploadCrashReports()
            }

            // jeśli mamy już handler to failed
            if (instance != null) {
                Log.w(className, "Already enabled!")
                return
            }

            // wołanie constructor jak i defaultu
            val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            // The current default is read before it is replaced so the new handler can chain to
            // it. Reading it afterwards would make the handler forward to itself.
            instance = CrashHandler(defaultUncaughtExceptionHandler)

            // przypisywanko
            Thread.setDefaultUncaughtExceptionHandler(instance)
        }

        fun uploadCrashReports() {
            // When data processing is restricted, nothing is loaded or sent and stored reports
            // stay on disk.
            if (Utility.isDataProcessingRestricted)
                return

            // inicjalizacja zmiennych
            val allReportFiles = InstrumentUtility.listExceptionReportFiles()
            val allReports = allReportFiles.map { InstrumentData.Builder.load(it) }

            // filtrowanie reportow
            val okReports = allReports.filter{ it.isValid }

            // sortowanie reportow używając comparator
            val sortedReports = okReports.sortedWith(ReportComparator.instance)

            // maksymalnie 5 reportów do wysłania
            val reportsToSend = JSONArray()
            // At most five go into the array. With eight valid reports, indexes 0 to 4 are added.
            // With none, an empty array is still passed to sendReports.
            for (i in 0 until min(sortedReports.size, 5))
                reportsToSend.put(sortedReports[i])

            // wysyłanie reportów
            InstrumentUtility.sendReports("crash_reports", reportsToSend, ReportSentCallback(sortedReports))
        }

        class ReportSentCallback(private val reports: List<InstrumentData>): GraphRequest.Callback {
            override fun onCompleted(response: GraphResponse) {
                // Clearing needs both no request error and a true success flag. A missing flag
                // makes getBoolean throw JSONException, which is caught, so nothing is cleared.
                try {
                    // brak błędu
                    if (response.error == null &&
                        // serwer potwierdził sukces
                        response.jsonObject?.getBoolean("success") == true) {
                        // usuń wsyzstko używając report delete
                        reports.forEach { it.clear() }
                    }
                } catch (ex: JSONException) {
                }
            }
        }

        class ReportComparator : Comparator<InstrumentData> {
            /**
             * Delegates to InstrumentData's own compareTo, and the single stateless instance below
             * is shared by every sort.
             */
            override fun compare(o1: InstrumentData, o2: InstrumentData) = o1.compareTo(o2)

            companion object {
                val instance = ReportComparator()
            }
        }
    }
}
