/*
 * Builds a conversation screen's overflow dropdown with Jetpack Compose. ConversationOverflowMenu
 * derives group, owner and invite flags from the Conversation and fills a MoyaDropdownMenu whose
 * visibility and dismissal come from the caller. Each caller action is remembered as a lambda
 * paired with onDismiss. These lambdas go to helper composables in a fixed order: details and
 * invite, clear history, leave/end/delete, an optional search entry, the notification toggle, then
 * a wallpaper sub menu. The wallpaper helper keeps its own open flag in saveable state and opens a
 * nested dropdown with the four mode actions. Each composable here builds change masks, skips when
 * nothing changed, and registers itself for restart.
 */
package eu.pelnemex.conversations.ui.conversation;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.material3.internal.TextFieldImplKt$$ExternalSyntheticLambda7;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import coil3.compose.SubcomposeAsyncImageKt$$ExternalSyntheticLambda0;
import coil3.util.DrawableUtils;

import eu.pelnemex.conversations.debug.ui.compose.DebugDialogsKt$$ExternalSyntheticLambda42;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Participant;
import eu.pelnemex.conversations.ui.ComposeEmailComponentsKt$$ExternalSyntheticLambda5;
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenuKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.math.MathKt;

import kotlinx.datetime.UtcOffsetJvmKt$$ExternalSyntheticLambda0;

import nu.bi.coreapp.BinuActivity$$ExternalSyntheticLambda1;
import nu.bi.coreapp.ui.components.BinuBannerKt$$ExternalSyntheticLambda1;
import nu.bi.coreapp.ui.theme.ThemeKt$$ExternalSyntheticLambda2;
import nu.bi.moya.R;

public final class ConversationOverflowMenuKt {
   public static final void ConversationOverflowMenu(final Conversation conversation, final boolean muted, final boolean showMute, final Function0<Unit> onDismiss, final boolean expanded, final Function0<Unit> onDetailsClick, final Function0<Unit> onInviteClick, final Function0<Unit> onClearHistory, final Function0<Unit> onLeaveOrEnd, final Function0<Unit> onDeleteChat, final Function0<Unit> onMuteOrUnmute, final Function0<Unit> onEnableNotifications, final Function0<Unit> onSearchConversation, final Function0<Unit> onWallpaperModeClick, final Function0<Unit> onWallpaperModeTile, final Function0<Unit> onWallpaperModeGrid, final Function0<Unit> onWallpaperModeFit, Composer $composer, final int $changed, final int $changed1) {
      GapComposer gapComposer = (GapComposer) $composer;
      gapComposer.startRestartGroup(1006557823);
      // Every parameter owns a 3-bit slot in the mask, starting at bit 1. For conversation that
      // slot is bits 1-3, muted 4-6 and showMute 7-9. A changed value sets the slot's high bit (4,
      // 32, 256) and an unchanged one sets its low bit (2, 16, 128). These first three slots are
      // always compared, even when the caller already filled them in $changed.
      int $dirty = (gapComposer.changedInstance(conversation) ? 4 : 2) | $changed | (gapComposer.changed(muted) ? 32 : 16) | (gapComposer.changed(showMute) ? 256 : 128);

      // For the remaining parameters, a comparison runs only when the caller left that slot empty
      // in $changed. Otherwise the caller's own verdict for the slot is kept.
      if (($changed & 3072) == 0) {
         $dirty |= gapComposer.changedInstance(onDismiss) ? 2048 : 1024;
      }

      if (($changed & 24576) == 0) {
         $dirty |= gapComposer.changed(expanded) ? 16384 : 8192;
      }

      if (($changed & 196608) == 0) {
         $dirty |= gapComposer.changedInstance(onDetailsClick) ? 131072 : 65536;
      }

      if (($changed & 1572864) == 0) {
         $dirty |= gapComposer.changedInstance(onInviteClick) ? 1048576 : 524288;
      }

      if (($changed & 12582912) == 0) {
         $dirty |= gapComposer.changedInstance(onClearHistory) ? 8388608 : 4194304;
      }

      if (($changed & 100663296) == 0) {
         $dirty |= gapComposer.changedInstance(onLeaveOrEnd) ? 67108864 : 33554432;
      }

      if (($changed & 805306368) == 0) {
         $dirty |= gapComposer.changedInstance(onDeleteChat) ? 536870912 : 268435456;
      }

      // Parameters from onMuteOrUnmute onward do not fit in one int, so they fill a second mask
      // with the same slot layout. That layout restarts at bit 1 with 4/2, 32/16 and so on.
      int $dirty1 = $changed1;
      if (($changed1 & 6) == 0) {
         $dirty1 |= gapComposer.changedInstance(onMuteOrUnmute) ? 4 : 2;
      }

      if (($changed1 & 48) == 0) {
         $dirty1 |= gapComposer.changedInstance(onEnableNotifications) ? 32 : 16;
      }

      if (($changed1 & 384) == 0) {
         $dirty1 |= gapComposer.changedInstance(onSearchConversation) ? 256 : 128;
      }

      if (($changed1 & 3072) == 0) {
         $dirty1 |= gapComposer.changedInstance(onWallpaperModeClick) ? 2048 : 1024;
      }

      if (($changed1 & 24576) == 0) {
         $dirty1 |= gapComposer.changedInstance(onWallpaperModeTile) ? 16384 : 8192;
      }

      if (($changed1 & 196608) == 0) {
         $dirty1 |= gapComposer.changedInstance(onWallpaperModeGrid) ? 131072 : 65536;
      }

      if (($changed1 & 1572864) == 0) {
         $dirty1 |= gapComposer.changedInstance(onWallpaperModeFit) ? 1048576 : 524288;
      }

      if (($changed1 & 12582912) == 0) {
         $dirty1 |= gapComposer.changedInstance((Object)null) ? 8388608 : 4194304;
      }

      if (($changed1 & 100663296) == 0) {
         $dirty1 |= gapComposer.changedInstance((Object)null) ? 67108864 : 33554432;
      }

      // 306783378 is bit pattern 0x12492492, which is the low "unchanged" bit set in each of the
      // ten slots of $dirty. Masking also with bit 0 means the body is skipped only when bit 0 is
      // clear and every slot reads unchanged. A single changed slot in either mask forces the
      // whole menu to run again.
      if (!gapComposer.shouldExecute($dirty & 1, ($dirty & 306783379) != 306783378 || ($dirty1 & 38347923) != 38347922)) {
         gapComposer.skipToGroupEnd();
      } else {
         // isMuc is true only for mode 1. It picks between group entries and one-to-one entries in
         // both helpers below.
         final boolean isMuc = conversation.mode == 1;
         Participant self;
         final boolean isOwner;
         // Owner status needs a group, a non-null self participant and an affiliation rank of at
         // least 4. For example, rank 3 yields false, so HideOrDeleteEntries shows Leave group
         // instead of Delete group.
         if (isMuc && (self = conversation.getMucOptions().getSelf()) != null && self.affiliationValue.rank >= 4) {
            isOwner = true;
         } else {
            isOwner = false;
         }
         // The && short-circuits outside groups, so getMucOptions is never consulted for
         // one-to-one chats and canInvite stays false there.
         final boolean canInvite = isMuc && conversation.getMucOptions().canInvite();
         // The last argument re-packs slots for the callee. $dirty >> 12 & 14 moves expanded's
         // slot (bits 13-15) to bits 1-3. $dirty >> 6 & 112 moves onDismiss's slot (bits 10-12) to
         // bits 4-6. 384 sets bits 7-8 of the third slot, which belongs to the content lambda.
         MoyaDropdownMenuKt.MoyaDropdownMenu(expanded, onDismiss, Expect_jvmKt.rememberComposableLambda(1846928038, new Function3<ColumnScopeInstance, Composer, Integer, Unit>() {
            @Override
            public Unit invoke(ColumnScopeInstance scope, Composer composer, Integer changed) {
               int menuChanged = changed;
               GapComposer menuComposer = (GapComposer) composer;
               // Bit 0 forces execution. Otherwise the content reruns unless the incoming mask
               // reads 16 in bits 0 and 4.
               if (menuComposer.shouldExecute(menuChanged & 1, (menuChanged & 17) != 16)) {
                  // Each entry closes the menu before running its own action
                  boolean detailsChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onDetailsClick);
                  // rememberedValue reads composition slots strictly in call order. Every remember
                  // in this lambda must therefore run on every pass, in the same order. Making one
                  // conditional outside a replace group would hand later entries each other's
                  // cached actions.
                  Object detailsAction = menuComposer.rememberedValue();
                  NeverEqualPolicy empty = Composer$Companion.Empty;
                  // The wrapper is rebuilt only when onDismiss or the entry's own callback
                  // changed, or on first composition when the slot is still Empty. Otherwise the
                  // item receives the same instance and need not recompose.
                  if (detailsChanged || detailsAction == empty) {
                     detailsAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onDetailsClick, 2);
                     menuComposer.updateRememberedValue(detailsAction);
                  }

                  boolean inviteChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onInviteClick);
                  Object inviteAction = menuComposer.rememberedValue();
                  if (inviteChanged || inviteAction == empty) {
                     inviteAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onInviteClick, 5);
                     menuComposer.updateRememberedValue(inviteAction);
                  }

                  // Details and invite entries come first, and their visibility is decided inside
                  // DetailsEntries from isMuc, canInvite and the contact.
                  ConversationOverflowMenuKt.DetailsEntries(conversation, isMuc, canInvite, (Function0)detailsAction, (Function0)inviteAction, menuComposer, 0);
                  String clearHistoryLabel = MathKt.stringResource(R.string.action_clear_history, menuComposer);
                  boolean clearHistoryChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onClearHistory);
                  Object clearHistoryAction = menuComposer.rememberedValue();
                  if (clearHistoryChanged || clearHistoryAction == empty) {
                     clearHistoryAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onClearHistory, 6);
                     menuComposer.updateRememberedValue(clearHistoryAction);
                  }

                  // The trailing 60 is Kotlin's default-argument mask (4+8+16+32). It marks the
                  // third through sixth arguments as defaulted, so the nulls and false passed here
                  // are not used.
                  MoyaDropdownMenuKt.MoyaDropdownMenuItem(clearHistoryLabel, (Function0)clearHistoryAction, (Function0)null, (Function0)null, (ImageVector)null, false, menuComposer, 0, 60);
                  boolean leaveChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onLeaveOrEnd);
                  Object leaveAction = menuComposer.rememberedValue();
                  if (leaveChanged || leaveAction == empty) {
                     leaveAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onLeaveOrEnd, 7);
                     menuComposer.updateRememberedValue(leaveAction);
                  }

                  boolean deleteChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onDeleteChat);
                  Object deleteAction = menuComposer.rememberedValue();
                  if (deleteChanged || deleteAction == empty) {
                     deleteAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onDeleteChat, 8);
                     menuComposer.updateRememberedValue(deleteAction);
                  }

                  // Which of the leave, end and delete entries appear depends only on isMuc and
                  // isOwner. The ownership rule above decides group deletion.
                  ConversationOverflowMenuKt.HideOrDeleteEntries(isMuc, isOwner, (Function0)leaveAction, (Function0)deleteAction, menuComposer, 0);
                  // showMute gates only the search entry. The notification entry below is emitted
                  // whether it is true or false. The two replace groups with distinct keys keep
                  // the remembered search action in its own group, so toggling showMute does not
                  // shift later slots.
                  if (showMute) {
                     menuComposer.startReplaceGroup(-992160672);
                     String searchLabel = MathKt.stringResource(R.string.search_conversation, menuComposer);
                     boolean searchChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onSearchConversation);
                     Object searchAction = menuComposer.rememberedValue();
                     if (searchChanged || searchAction == empty) {
                        searchAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onSearchConversation, 9);
                        menuComposer.updateRememberedValue(searchAction);
                     }

                     MoyaDropdownMenuKt.MoyaDropdownMenuItem(searchLabel, (Function0)searchAction, (Function0)null, (Function0)null, (ImageVector)null, false, menuComposer, 0, 60);
                     menuComposer.end(false);
                  } else {
                     menuComposer.startReplaceGroup(-991980004);
                     menuComposer.end(false);
                  }

                  // Argument order matters here. onMuteOrUnmute becomes MuteEntry's onMute and
                  // onEnableNotifications becomes its onUnmute. So a muted conversation runs
                  // onEnableNotifications and an unmuted one runs onMuteOrUnmute, each after
                  // onDismiss.
                  ConversationOverflowMenuKt.MuteEntry(muted, onMuteOrUnmute, onEnableNotifications, onDismiss, menuComposer, 0);
                  menuComposer.startReplaceGroup(-991651652);
                  menuComposer.end(false);
                  menuComposer.startReplaceGroup(-991405636);
                  menuComposer.end(false);
                  boolean wallpaperClickChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onWallpaperModeClick);
                  Object wallpaperClickAction = menuComposer.rememberedValue();
                  if (wallpaperClickChanged || wallpaperClickAction == empty) {
                     wallpaperClickAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onWallpaperModeClick, 10);
                     menuComposer.updateRememberedValue(wallpaperClickAction);
                  }

                  boolean wallpaperTileChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onWallpaperModeTile);
                  Object wallpaperTileAction = menuComposer.rememberedValue();
                  if (wallpaperTileChanged || wallpaperTileAction == empty) {
                     wallpaperTileAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onWallpaperModeTile, 11);
                     menuComposer.updateRememberedValue(wallpaperTileAction);
                  }

                  boolean wallpaperGridChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onWallpaperModeGrid);
                  Object wallpaperGridAction = menuComposer.rememberedValue();
                  if (wallpaperGridChanged || wallpaperGridAction == empty) {
                     wallpaperGridAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onWallpaperModeGrid, 3);
                     menuComposer.updateRememberedValue(wallpaperGridAction);
                  }

                  boolean wallpaperFitChanged = menuComposer.changed(onDismiss) | menuComposer.changed(onWallpaperModeFit);
                  Object wallpaperFitAction = menuComposer.rememberedValue();
                  if (wallpaperFitChanged || wallpaperFitAction == empty) {
                     wallpaperFitAction = new DebugDialogsKt$$ExternalSyntheticLambda42(onDismiss, onWallpaperModeFit, 4);
                     menuComposer.updateRememberedValue(wallpaperFitAction);
                  }

                  // The wallpaper helper receives already-wrapped actions. It adds its own sub
                  // menu state and dropdown and does no further pairing with onDismiss.
                  ConversationOverflowMenuKt.WallpaperSubMenu((Function0)wallpaperClickAction, (Function0)wallpaperTileAction, (Function0)wallpaperGridAction, (Function0)wallpaperFitAction, menuComposer, 0);
               } else {
                  menuComposer.skipToGroupEnd();
               }

               return Unit.INSTANCE;
            }
         }, gapComposer), gapComposer, $dirty >> 12 & 14 | 384 | $dirty >> 6 & 112);
      }

      // endRestartGroup yields a scope only when something in this call can trigger recomposition.
      // The stored block reruns this composable with the same arguments and original masks, so it
      // can recompose on its own.
      RecomposeScopeImpl restartScope = gapComposer.endRestartGroup();
      if (restartScope != null) {
         restartScope.block = new TextFieldImplKt$$ExternalSyntheticLambda7(conversation, muted, showMute, onDismiss, expanded, onDetailsClick, onInviteClick, onClearHistory, onLeaveOrEnd, onDeleteChat, onMuteOrUnmute, onEnableNotifications, onSearchConversation, onWallpaperModeClick, onWallpaperModeTile, onWallpaperModeGrid, onWallpaperModeFit, $changed, $changed1);
      }

   }

   /**
    * Emits the informational entries. A group shows Invite (only when canInvite) followed by group
    * details. A one-to-one chat shows contact details unless the contact is the user's own.
    */
   public static final void DetailsEntries(final Conversation conversation, final boolean isMuc, final boolean canInvite, final Function0<Unit> onDetailsClick, final Function0<Unit> onInviteClick, Composer $composer, final int $changed) {
      GapComposer gapComposer = (GapComposer) $composer;
      gapComposer.startRestartGroup(-76331007);
      // Slots follow parameter order: conversation bits 1-3, isMuc 4-6, canInvite 7-9,
      // onDetailsClick 10-12, onInviteClick 13-15.
      int $dirty = $changed | (gapComposer.changedInstance(conversation) ? 4 : 2) | (gapComposer.changed(isMuc) ? 32 : 16) | (gapComposer.changed(canInvite) ? 256 : 128) | (gapComposer.changedInstance(onDetailsClick) ? 2048 : 1024) | (gapComposer.changedInstance(onInviteClick) ? 16384 : 8192);

      // 9362 is the unchanged pattern for these five slots. The body is skipped only when all five
      // read unchanged and bit 0 is clear.
      if (gapComposer.shouldExecute($dirty & 1, ($dirty & 9363) != 9362)) {
         if (isMuc) {
            gapComposer.startReplaceGroup(-1939134558);
            if (canInvite) {
               gapComposer.startReplaceGroup(-1939115338);
               // $dirty >> 9 & 112 moves onInviteClick's slot (bits 13-15) into bits 4-6, which is
               // the item's onClick slot.
               MoyaDropdownMenuKt.MoyaDropdownMenuItem(MathKt.stringResource(R.string.invite_contact, gapComposer), onInviteClick, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, $dirty >> 9 & 112, 60);
               gapComposer.end(false);
            } else {
               gapComposer.startReplaceGroup(-1938951007);
               gapComposer.end(false);
            }

            // $dirty >> 6 & 112 moves onDetailsClick's slot (bits 10-12) into the item's onClick
            // slot.
            MoyaDropdownMenuKt.MoyaDropdownMenuItem(MathKt.stringResource(R.string.action_muc_details, gapComposer), onDetailsClick, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, $dirty >> 6 & 112, 60);
            gapComposer.end(false);
         } else {
            // A null contact falls through to the else branch, so the contact details entry still
            // appears.
            Contact contact = conversation.getContact();
            // No details entry for a conversation with oneself
            if (contact != null && contact.isSelf()) {
               gapComposer.startReplaceGroup(-1938602815);
               gapComposer.end(false);
            } else {
               gapComposer.startReplaceGroup(-1938756575);
               MoyaDropdownMenuKt.MoyaDropdownMenuItem(MathKt.stringResource(R.string.action_contact_details, gapComposer), onDetailsClick, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, $dirty >> 6 & 112, 60);
               gapComposer.end(false);
            }
         }
      } else {
         gapComposer.skipToGroupEnd();
      }

      RecomposeScopeImpl restartScope = gapComposer.endRestartGroup();
      if (restartScope != null) {
         restartScope.block = new ThemeKt$$ExternalSyntheticLambda2(conversation, isMuc, canInvite, onDetailsClick, onInviteClick, $changed);
      }

   }

   /**
    * Emits the destructive entries. A group owner sees Delete group only, and other group members
    * see Leave group only. A one-to-one chat shows End conversation followed by Delete chat.
    */
   public static final void HideOrDeleteEntries(final boolean isMuc, final boolean isOwner, final Function0<Unit> onLeaveOrEnd, final Function0<Unit> onDeleteChat, Composer $composer, final int $changed) {
      GapComposer gapComposer = (GapComposer) $composer;
      gapComposer.startRestartGroup(836740570);
      int $dirty = $changed | (gapComposer.changed(isMuc) ? 4 : 2) | (gapComposer.changed(isOwner) ? 32 : 16) | (gapComposer.changedInstance(onLeaveOrEnd) ? 256 : 128) | (gapComposer.changedInstance(onDeleteChat) ? 2048 : 1024);

      // The 1171/1170 pair checks bit 0 plus the four parameter slots, in the same way as the
      // larger masks above.
      if (gapComposer.shouldExecute($dirty & 1, ($dirty & 1171) != 1170)) {
         if (isMuc) {
            gapComposer.startReplaceGroup(-651715196);
            if (isOwner) {
               gapComposer.startReplaceGroup(-651698394);
               // $dirty >> 6 & 112 moves onDeleteChat's slot (bits 10-12) into the item's onClick
               // slot.
               MoyaDropdownMenuKt.MoyaDropdownMenuItem(MathKt.stringResource(R.string.delete_group, gapComposer), onDeleteChat, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, $dirty >> 6 & 112, 60);
               gapComposer.end(false);
            } else {
               gapComposer.startReplaceGroup(-651531831);
               // $dirty >> 3 & 112 moves onLeaveOrEnd's slot (bits 7-9) into the item's onClick
               // slot. The one-to-one End conversation entry uses the same shift.
               MoyaDropdownMenuKt.MoyaDropdownMenuItem(MathKt.stringResource(R.string.leave_group, gapComposer), onLeaveOrEnd, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, $dirty >> 3 & 112, 60);
               gapComposer.end(false);
            }

            gapComposer.end(false);
         } else {
            gapComposer.startReplaceGroup(-651358076);
            MoyaDropdownMenuKt.MoyaDropdownMenuItem(MathKt.stringResource(R.string.action_end_conversation, gapComposer), onLeaveOrEnd, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, $dirty >> 3 & 112, 60);
            MoyaDropdownMenuKt.MoyaDropdownMenuItem(MathKt.stringResource(R.string.action_delete_chat, gapComposer), onDeleteChat, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, $dirty >> 6 & 112, 60);
            gapComposer.end(false);
         }
      } else {
         gapComposer.skipToGroupEnd();
      }

      RecomposeScopeImpl restartScope = gapComposer.endRestartGroup();
      if (restartScope != null) {
         restartScope.block = new ComposeEmailComponentsKt$$ExternalSyntheticLambda5(isMuc, isOwner, onLeaveOrEnd, onDeleteChat, $changed, 2);
      }

   }

   /**
    * Shows a single entry whose label and callback both follow muted. While muted it reads
    * enable_notifications and runs onUnmute. Otherwise it reads disable_notifications and runs
    * onMute. onDismiss always runs first.
    */
   public static final void MuteEntry(final boolean muted, final Function0<Unit> onMute, final Function0<Unit> onUnmute, final Function0<Unit> onDismiss, Composer $composer, final int $changed) {
      GapComposer gapComposer = (GapComposer) $composer;
      gapComposer.startRestartGroup(-1650554031);
      int $dirty = (gapComposer.changed(muted) ? 4 : 2) | $changed | (gapComposer.changedInstance(onMute) ? 32 : 16) | (gapComposer.changedInstance(onUnmute) ? 256 : 128) | (gapComposer.changedInstance(onDismiss) ? 2048 : 1024);

      if (gapComposer.shouldExecute($dirty & 1, ($dirty & 1171) != 1170)) {
         String label = MathKt.stringResource(muted ? R.string.enable_notifications : R.string.disable_notifications, gapComposer);
         // The cached click lambda captures all four parameters, so it is rebuilt if any slot
         // reads its changed value (4, 32, 256 or 2048). For example, when muted flips, slot 0
         // becomes 4, invalid becomes 1, and the new lambda targets the other callback instead of
         // a stale one.
         int invalid = (($dirty & 14) == 4 ? 1 : 0) | (($dirty & 7168) == 2048 ? 1 : 0) | (($dirty & 896) == 256 ? 1 : 0) | (($dirty & 112) == 32 ? 1 : 0);
         Object action = gapComposer.rememberedValue();
         if (invalid != 0 || action == Composer$Companion.Empty) {
            action = new Function0<Unit>() {
               @Override
               public Unit invoke() {
                  onDismiss.invoke();
                  (muted ? onUnmute : onMute).invoke();
                  return Unit.INSTANCE;
               }
            };
            gapComposer.updateRememberedValue(action);
         }

         MoyaDropdownMenuKt.MoyaDropdownMenuItem(label, (Function0)action, (Function0)null, (Function0)null, (ImageVector)null, false, gapComposer, 0, 60);
      } else {
         gapComposer.skipToGroupEnd();
      }

      RecomposeScopeImpl restartScope = gapComposer.endRestartGroup();
      if (restartScope != null) {
         restartScope.block = new BinuBannerKt$$ExternalSyntheticLambda1(muted, onMute, onUnmute, onDismiss, $changed);
      }

   }

   /**
    * Shows a Wallpaper entry with a right-arrow icon that opens a nested dropdown. The nested
    * dropdown's open flag lives in rememberSaveable state, which both the entry and the dropdown's
    * dismiss action update.
    */
   public static final void WallpaperSubMenu(final Function0<Unit> onWallpaperModeClick, final Function0<Unit> onWallpaperModeTile, final Function0<Unit> onWallpaperModeGrid, final Function0<Unit> onWallpaperModeFit, Composer $composer, final int $changed) {
      GapComposer gapComposer = (GapComposer) $composer;
      gapComposer.startRestartGroup(869676993);
      int $dirty = $changed | (gapComposer.changedInstance(onWallpaperModeClick) ? 4 : 2) | (gapComposer.changedInstance(onWallpaperModeTile) ? 32 : 16) | (gapComposer.changedInstance(onWallpaperModeGrid) ? 256 : 128) | (gapComposer.changedInstance(onWallpaperModeFit) ? 2048 : 1024);

      if (gapComposer.shouldExecute($dirty & 1, ($dirty & 1171) != 1170)) {
         // Passing no inputs means the saved flag is never reset by key changes. It keeps its
         // value across recompositions and saved-state restoration.
         Object[] inputs = new Object[0];
         Object initialValue = gapComposer.rememberedValue();
         NeverEqualPolicy empty = Composer$Companion.Empty;
         // The initializer is cached once so rememberSaveable receives the same factory on every
         // pass.
         if (initialValue == empty) {
            initialValue = new UtcOffsetJvmKt$$ExternalSyntheticLambda0(5);
            gapComposer.updateRememberedValue(initialValue);
         }

         // Whether the wallpaper sub menu is open
         MutableState expandedState = (MutableState) SaverKt.rememberSaveable(inputs, (Function0) initialValue, gapComposer, 48);
         String label = MathKt.stringResource(R.string.wallpaper, gapComposer);
         ImageVector arrowIcon = DrawableUtils.getKeyboardArrowRight();
         // rememberSaveable normally hands back the same state object, so the open and close
         // actions are usually built once and then reused.
         boolean openChanged = gapComposer.changed(expandedState);
         Object openAction = gapComposer.rememberedValue();
         if (openChanged || openAction == empty) {
            openAction = new ConversationTopBarKt$$ExternalSyntheticLambda1(expandedState, 1);
            gapComposer.updateRememberedValue(openAction);
         }

         // The trailing 44 (4+8+32) marks the third, fourth and sixth arguments as defaulted.
         // Unlike the 60 used elsewhere, it leaves the fifth argument, arrowIcon, in effect.
         MoyaDropdownMenuKt.MoyaDropdownMenuItem(label, (Function0)openAction, (Function0)null, (Function0)null, arrowIcon, false, gapComposer, 0, 44);
         // Reading the state here subscribes this scope, so changing the flag recomposes
         // WallpaperSubMenu and shows or hides the nested dropdown.
         boolean isExpanded = (Boolean) expandedState.getValue();
         boolean closeChanged = gapComposer.changed(expandedState);
         Object closeAction = gapComposer.rememberedValue();
         if (closeChanged || closeAction == empty) {
            closeAction = new ConversationTopBarKt$$ExternalSyntheticLambda1(expandedState, 2);
            gapComposer.updateRememberedValue(closeAction);
         }

         // The nested content receives expandedState and the four mode actions. The trailing 384
         // fills the content lambda's slot for MoyaDropdownMenu.
         MoyaDropdownMenuKt.MoyaDropdownMenu(isExpanded, (Function0)closeAction, Expect_jvmKt.rememberComposableLambda(1830085626, new SubcomposeAsyncImageKt$$ExternalSyntheticLambda0(expandedState, onWallpaperModeClick, onWallpaperModeTile, onWallpaperModeGrid, onWallpaperModeFit, 2), gapComposer), gapComposer, 384);
      } else {
         gapComposer.skipToGroupEnd();
      }

      RecomposeScopeImpl restartScope = gapComposer.endRestartGroup();
      if (restartScope != null) {
         restartScope.block = new BinuActivity$$ExternalSyntheticLambda1(onWallpaperModeClick, onWallpaperModeTile, onWallpaperModeGrid, onWallpaperModeFit, $changed, 6);
      }

   }
}
