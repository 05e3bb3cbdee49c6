package hp.ov.jovw;

import hp.ov.libovw.OVwSymbolUpdateInfo;

/**
 * A symbol as the graph view shows it: an icon or a connection.
 */
interface MapSymbol {
  public void highlight();

  public void dehighlight();

  public void update(OVwSymbolUpdateInfo info);
}
