/*
 * Makes the script text a page runs to save a blob download.
 */
package nu.bi.coreapp

/**
 * Script run in the page to save a blob: URL, which only the page can read: it fetches the blob
 * and hands it to an anchor with the download attribute. Its value is "ok" or the error.
 */
object BinuWebAppInterface {
    /**
     * Each argument goes through JSONObject.quote, which turns it into a quoted, escaped string
     * literal, so a quote or newline in a file name stays inside its string. The script is an
     * async function that is called at once.
     */
    fun blobJS(url: String, mimetype: String, filename: String): String = """
        (async function() {
          try {
            const blob = await (await fetch(${org.json.JSONObject.quote(url)})).blob();
            const a = document.createElement('a');
            a.href = URL.createObjectURL(new Blob([blob], {type: ${org.json.JSONObject.quote(mimetype)}}));
            a.download = ${org.json.JSONObject.quote(filename)};
            document.body.appendChild(a); a.click(); a.remove();
            return 'ok';
          } catch (e) { return String(e); }
        })()
    """.trimIndent()
}
