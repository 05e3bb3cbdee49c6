package hp.ov.jovw;

/**
 * A symbol type "Class:Subclass" split at its first ':'.
 */
class MajorMinorTypes {
  String major;
  String minor;

  /**
   * Null for a null type or one without ':'.
   */
  static MajorMinorTypes parse(String symbolType) {
    int colon = (symbolType == null) ? -1 : symbolType.indexOf(':');
    if (colon < 0)
      return null;
    MajorMinorTypes mm = new MajorMinorTypes();
    mm.major = symbolType.substring(0, colon);
    mm.minor = symbolType.substring(colon + 1);
    return mm;
  }
}
