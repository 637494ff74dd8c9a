/*
 * Callback that hands over, in one call, a list of result strings together with the SearchResult
 * they belong to.
 */
package eu.pelnemex.conversations.ui.interfaces;

import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.SearchResult;

import java.util.ArrayList;

public interface OnSearchResultsAvailable {

    void onSearchResultsAvailable(ArrayList<String> results, SearchResult searchResult);
}
