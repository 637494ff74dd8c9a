package com.bralerel.videoadlib.utility;

import android.content.Context;

import com.bralerel.videoadlib.controller.SaveAdData;
import com.bralerel.videoadlib.controller.VideoAdHelper;
import com.bralerel.videoadlib.models.Advertisement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * Helper class to calculate the next priority advertisement
 */
public class PriorityUtil {

    private final static PriorityUtil self = new PriorityUtil();

    /**
     * Gets the filtered advertisement.
     *
     * @param context        the context
     * @param advertisements the advertisements
     * @param binuAppId      the binu app id
     * @return the selected advertisement
     */
    public static Advertisement getFilteredAdvertisement(Context context,
                                                         List<Advertisement> advertisements,
                                                         int binuAppId) {
        PriorityUtil priorityUtil = self;
        //Get advertisements which are not used earlier.
        List<Advertisement> tempAdvertisements = priorityUtil.filtered(context, advertisements, binuAppId);

        //If all are exhausted reset the priority list.
        if (tempAdvertisements.isEmpty()) {
            // Clearing the used list restarts the rotation, so every advertisement becomes
            // eligible again.
            SaveAdData.setPriorityUsedList(context, null, binuAppId);
            tempAdvertisements = priorityUtil.filtered(context, advertisements, binuAppId);
        }

        //store grouped advertisements
        LinkedHashMap<Integer, List<Advertisement>> groupedAdvertisements = new LinkedHashMap<>();

        //Initializing
        Advertisement returningvalue = null;
        boolean selectedAdvertisementFound = false;

        List<Advertisement> selAdvertisementList = null;

        //Grouping advertisements
        for (Advertisement advertisement : tempAdvertisements) {

            // Groups are keyed by priority weighting; ads with equal weighting share one list and
            // are picked among at random.
            selAdvertisementList = groupedAdvertisements.get(advertisement.getPriorityWeighting());

            if (selAdvertisementList == null) {
                selAdvertisementList = new ArrayList<>();
            }

            selAdvertisementList.add(advertisement);

            groupedAdvertisements.put(advertisement.getPriorityWeighting(), selAdvertisementList);
        }

        List<Integer> priorityWeightingList = new ArrayList<>(groupedAdvertisements.keySet().size());
        priorityWeightingList.addAll(groupedAdvertisements.keySet());

        //sort the PriorityWeighting
        Collections.sort(priorityWeightingList);

        //get the random advertisement from list based on priority weighting and compare the interval
        Random random = new Random();
        for (Integer key : priorityWeightingList) {
            // The selection is kept from earlier iterations, so a later key never leaves it null
            // once set.
            if (!groupedAdvertisements.get(key).isEmpty()) {
                List<Advertisement> priorityGroup = groupedAdvertisements.get(key);
                returningvalue = priorityGroup.get(random.nextInt(priorityGroup.size()));
            }

            //The advertisement available and time interval completed
            if (returningvalue != null && (VideoAdHelper.isElapsedIntervelCompleted(returningvalue, context, binuAppId)
                    && !VideoAdHelper.isMaximumExposuresExceeded(returningvalue, context, binuAppId)
                    || returningvalue.getLastPlayedTime() == null)) {
                selectedAdvertisementFound = true;
                break;
            }

        }

        //Time interval and Max no of exposure not completed for every advertisement.So fetch new advertisement base on priority
        if (!selectedAdvertisementFound) {
            // selAdvertisementList here is the group list last touched during grouping, not the
            // whole filtered set, so only that group is excluded in the fallback.
            returningvalue = nextAdvertisement(advertisements, selAdvertisementList, context, binuAppId);
        }

        //Store the used selection to avoid selecting same advertisement again before the list is reset
        if (returningvalue != null && selectedAdvertisementFound) {
            List<Integer> usedList = SaveAdData.getPriorityUsedList(context, binuAppId);
            if (!usedList.contains(returningvalue.getPlaylistitemId())) {
                usedList.add(returningvalue.getPlaylistitemId());
                SaveAdData.setPriorityUsedList(context, usedList, binuAppId);
            }
        }
        return returningvalue;
    }

    /**
     * To filter advertisements
     *
     * @param context        the context
     * @param advertisements the advertisements
     * @param binuAppId      the binu app id
     * @return the list of filtered advertisements
     */
    private List<Advertisement> filtered(Context context, List<Advertisement> advertisements, int binuAppId) {
        //Get already used poll id and create advertisement list excluding used advertisements to fetch next advertisement
        List<Integer> usedList = SaveAdData.getPriorityUsedList(context, binuAppId);
        List<Advertisement> newList = new ArrayList<>();
        for (Advertisement advertisement : advertisements) {
            if (usedList.contains(advertisement.getPlaylistitemId())) {
                continue;
            }
            newList.add(advertisement);
        }
        return newList;
    }

    /**
     * Next advertisement based on priority.
     *
     * @param advertisements          the advertisements
     * @param excludeSharingImpulList the advertisements to exclude
     * @param context                 the context
     * @param binuAppId               the binu app id
     * @return the selected advertisement, or null if none qualifies
     */
    private static Advertisement nextAdvertisement(List<Advertisement> advertisements,
                                                   List<Advertisement> excludeSharingImpulList,
                                                   Context context,
                                                   int binuAppId) {

        //store grouped advertisement
        LinkedHashMap<Integer, List<Advertisement>> groupedAdvertisements = new LinkedHashMap<>();

        //Initializing
        List<Advertisement> selAdvertisementList;

        Advertisement returningvalue = null;
        boolean selectedAdvertisementFound = false;

        //Grouping advertisements
        for (Advertisement advertisement : advertisements) {
            selAdvertisementList = groupedAdvertisements.get(advertisement.getPriorityWeighting());

            if (selAdvertisementList == null) {
                selAdvertisementList = new ArrayList<>();
            }

            // Excluded ads are left out; a weighting whose ads are all excluded gets no key at
            // all.
            if (!excludeSharingImpulList.contains(advertisement)) {
                selAdvertisementList.add(advertisement);
                groupedAdvertisements.put(advertisement.getPriorityWeighting(), selAdvertisementList);
            }
        }


        List<Integer> priorityWeightingList = new ArrayList<>(groupedAdvertisements.keySet().size());
        priorityWeightingList.addAll(groupedAdvertisements.keySet());

        //sort the PriorityWeighting
        Collections.sort(priorityWeightingList);

        //get the random advertisement from list based on priority weighting and compare the interval
        Random random = new Random();
        for (Integer key : priorityWeightingList) {
            if (!groupedAdvertisements.get(key).isEmpty()) {
                selAdvertisementList = groupedAdvertisements.get(key);
                returningvalue = selAdvertisementList.get(random.nextInt(selAdvertisementList.size()));
            }

            //The advertisement available and time interval completed
            if (returningvalue != null && (VideoAdHelper.isElapsedIntervelCompleted(returningvalue, context, binuAppId)
                    && !VideoAdHelper.isMaximumExposuresExceeded(returningvalue, context, binuAppId)
                    || returningvalue.getLastPlayedTime() == null)) {
                selectedAdvertisementFound = true;
                break;
            }
        }

        // Returns null when no advertisement meets the interval, exposure or never-played rule.
        return selectedAdvertisementFound ? returningvalue : null;
    }
}
