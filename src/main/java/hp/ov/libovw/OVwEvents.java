/*
 * Integer codes for window-system events, a 64-bit mask for each event code from 1 to 39, and
 * codes for where an event came from. Codes 1 to 39 run without gaps, and the mask of code n has
 * only bit n set, so bit 0 is never used by a mask. The two codes from 10001 on have no mask.
 */
package hp.ov.libovw;

public class OVwEvents {

  /**
   * Events are grouped by scope in contiguous code ranges: 1 alone, 2 to 4, 5 and 6, 7 to 24, 25
   * to 29, 30 to 38, and 39.
   */
  public final static int      ovwEndSession                         =  1;

  // Per user but actually "application"
  public final static int      ovwSelectListChange                   =  2;
  public final static int      ovwMapOpen                            =  3;
  public final static int      ovwMapClose                           =  4;

  // Applies across multiple users
  public final static int      ovwQueryAppConfigChange               =  5;
  /**
   * Query and confirm codes come in adjacent pairs with the query first, from 5 and 6 here through
   * 13 and 14 below.
   */
  public final static int      ovwConfirmAppConfigChange             =  6;

  // Map wide
  public final static int      ovwQueryDescribeChange                =  7;
  public final static int      ovwConfirmDescribeChange              =  8;
  public final static int      ovwQueryAddSymbol                     =  9;
  public final static int      ovwConfirmAddSymbol                   = 10;
  public final static int      ovwQueryConnectSymbols                = 11;
  public final static int      ovwConfirmConnectSymbols              = 12;
  public final static int      ovwQueryDeleteSymbols                 = 13;
  public final static int      ovwConfirmDeleteSymbols               = 14;
  /**
   * Codes 15 to 24 are confirm codes only, with no query partner.
   */
  public final static int      ovwConfirmDeleteObjects               = 15;
  public final static int      ovwConfirmDeleteSubmaps               = 16;
  public final static int      ovwConfirmCreateSymbols               = 17;
  public final static int      ovwConfirmCreateObjects               = 18;
  public final static int      ovwConfirmCreateSubmaps               = 19;
  public final static int      ovwConfirmMoveSymbol                  = 20;
  public final static int      ovwConfirmManageObjects               = 21;
  public final static int      ovwConfirmUnmanageObjects             = 22;
  public final static int      ovwConfirmHideSymbols                 = 23;
  public final static int      ovwConfirmUnhideSymbols               = 24;

  // Map wide, can't be aborted
  public final static int      ovwConfirmSymbolStatusChange          = 25;
  public final static int      ovwConfirmObjectStatusChange          = 26;
  public final static int      ovwConfirmCompoundStatusChange        = 27;
  public final static int      ovwConfirmCapabilityChange            = 28;
  public final static int      ovwUserSubmapCreate                   = 29;

  // Submap wide
  public final static int      ovwSubmapOpen                         = 30;
  /**
   * Submap codes 30 to 33 fall on both sides of the int sign bit, so their masks mix int and long
   * shifts.
   */
  public final static int      ovwSubmapClose                        = 31;
  public final static int      ovwSubmapChange                       = 32;
  public final static int      ovwSymbolChange                       = 33;
  // Not usually reported
  public final static int      ovwAttributeLocate                    = 34;
  /**
   * Codes 34 to 38 lie above bit 31, so their masks fit only in a long.
   */
  public final static int      ovwSymbolStatusLocate                 = 35;
  public final static int      ovwSymbolTypeLocate                   = 36;
  public final static int      ovwSymbolLabelLocate                  = 37;
  public final static int      ovwConfirmDeleteSymbolAlert           = 38;

  // Per user
  public final static int      ovwBusyCancel                         = 39;

  // Centralized Configuration and ovactiond
  public final static int      ovwActionNotification                 = 10001;
  /**
   * These two codes lie outside the 1 to 39 run and have no mask constant; no single bit of a
   * 64-bit long could stand for them.
   */
  public final static int      ovwDropActionNotification             = 10004;

  // Number of event types so far
  public final static int      ovwMaxEvents                          = 41;

  // Event Masks: the mask of event n is (1<<n).

  public final static long    ovwEndSessionMask                        = (1<<1);
  /**
   * Each mask is 1 shifted left by its event code, so this one, for code 2, is 4. The int shifts
   * up to code 30 widen to long unchanged because they stay positive.
   */
  public final static long    ovwSelectListChangeMask                  = (1<<2);
  public final static long    ovwMapOpenMask                           = (1<<3);
  public final static long    ovwMapCloseMask                          = (1<<4);
  public final static long    ovwQueryAppConfigChangeMask              = (1<<5);
  public final static long    ovwConfirmAppConfigChangeMask            = (1<<6);
  public final static long    ovwQueryDescribeChangeMask               = (1<<7);
  public final static long    ovwConfirmDescribeChangeMask             = (1<<8);
  public final static long    ovwQueryAddSymbolMask                    = (1<<9);
  public final static long    ovwConfirmAddSymbolMask                  = (1<<10);
  public final static long    ovwQueryConnectSymbolsMask               = (1<<11);
  public final static long    ovwConfirmConnectSymbolsMask             = (1<<12);
  public final static long    ovwQueryDeleteSymbolsMask                = (1<<13);
  public final static long    ovwConfirmDeleteSymbolsMask              = (1<<14);
  public final static long    ovwConfirmDeleteObjectsMask              = (1<<15);
  public final static long    ovwConfirmDeleteSubmapsMask              = (1<<16);
  public final static long    ovwConfirmCreateSymbolsMask              = (1<<17);
  public final static long    ovwConfirmCreateObjectsMask              = (1<<18);
  public final static long    ovwConfirmCreateSubmapsMask              = (1<<19);
  public final static long    ovwConfirmMoveSymbolMask                 = (1<<20);
  public final static long    ovwConfirmManageObjectsMask              = (1<<21);
  public final static long    ovwConfirmUnmanageObjectsMask            = (1<<22);
  public final static long    ovwConfirmHideSymbolsMask                = (1<<23);
  public final static long    ovwConfirmUnhideSymbolsMask              = (1<<24);
  public final static long    ovwConfirmSymbolStatusChangeMask         = (1<<25);
  public final static long    ovwConfirmObjectStatusChangeMask         = (1<<26);
  public final static long    ovwConfirmCompoundStatusChangeMask       = (1<<27);
  public final static long    ovwConfirmCapabilityChangeMask           = (1<<28);
  public final static long    ovwUserSubmapCreateMask                  = (1<<29);
  /**
   * 1<<30 is 1073741824, the largest single-bit int that is still positive, so this is the last
   * mask written with an int shift.
   */
  public final static long    ovwSubmapOpenMask                        = (1<<30);
  /**
   * From 31 up the shift must be done on a long: as an int, 1<<31 is negative and widens to
   * 0xFFFFFFFF80000000, setting 33 bits.
   */
  public final static long    ovwSubmapCloseMask                       = (1L<<31);
  /**
   * An int shift also takes its count modulo 32, so 1<<32 as an int would be 1; 1L<<32 gives
   * 4294967296.
   */
  public final static long    ovwSubmapChangeMask                      = (1L<<32);
  public final static long    ovwSymbolChangeMask                      = (1L<<33);
  public final static long    ovwAttributeLocateMask                   = (1L<<34);
  public final static long    ovwSymbolStatusLocateMask                = (1L<<35);
  public final static long    ovwSymbolTypeLocateMask                  = (1L<<36);
  public final static long    ovwSymbolLabelLocateMask                 = (1L<<37);
  public final static long    ovwConfirmDeleteSymbolAlertMask          = (1L<<38);
  /**
   * Bit 39 is the highest mask. OR-ing masks gives one long with a bit per event; for example, map
   * open and map close give 8 | 16 = 24.
   */
  public final static long    ovwBusyCancelMask                        = (1L<<39);

  // Event Sources
  public final static int  ovwEventSourceUnknown     = 0;
  /**
   * Source codes start at 0 for an unknown source and run without gaps to 7.
   */
  public final static int  ovwEventSourceOVw         = 1;
  public final static int  ovwEventSourceUser        = 2;
  public final static int  ovwEventSourceUserCut     = 3;
  public final static int  ovwEventSourceUserPaste   = 4;
  public final static int  ovwEventSourceApp         = 5;
  public final static int  ovwEventSourceOtherApp    = 6;
  public final static int  ovwEventSourcePause       = 7;
  

}
