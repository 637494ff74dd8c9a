/*
 * Maps each marketing preference key to the string resources that title and describe it on screen.
 */
package eu.pelnemex.conversations.ui.profile.marketing.model;

import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceKey;

import java.util.List;

import kotlin.collections.CollectionsKt;

import nu.bi.moya.R;

public final class MarketingPreferenceCatalog {
    /**
     * Built once at class load with six entries in the order DATA_SHARING, PROMOTIONS,
     * MOYA_UPDATES, IMALI_QUIZ, RESEARCH, MOYA_REWARDS, and each key appears once. PROMOTIONS
     * takes the direct marketing strings and RESEARCH takes the panel strings, so key names and
     * resource names do not always match.
     */
    public static final List<MarketingPreferenceDefinition> definitions = CollectionsKt.listOf(new MarketingPreferenceDefinition[]{new MarketingPreferenceDefinition(MarketingPreferenceKey.DATA_SHARING, R.string.profile_marketing_data_sharing_title, R.string.profile_marketing_data_sharing_description), new MarketingPreferenceDefinition(MarketingPreferenceKey.PROMOTIONS, R.string.profile_marketing_direct_marketing_title, R.string.profile_marketing_direct_marketing_description), new MarketingPreferenceDefinition(MarketingPreferenceKey.MOYA_UPDATES, R.string.profile_marketing_updates_title, R.string.profile_marketing_updates_description), new MarketingPreferenceDefinition(MarketingPreferenceKey.IMALI_QUIZ, R.string.profile_marketing_quiz_title, R.string.profile_marketing_quiz_description), new MarketingPreferenceDefinition(MarketingPreferenceKey.RESEARCH, R.string.profile_marketing_panel_title, R.string.profile_marketing_panel_description), new MarketingPreferenceDefinition(MarketingPreferenceKey.MOYA_REWARDS, R.string.profile_marketing_rewards_title, R.string.profile_marketing_rewards_description)});
}
