// Stand-in for an ad SDK's mediation parameter type, used only as a constructor parameter type of
// com.google.android.gms.ads.mediation.lxlzl11_2. Holds nothing.
package chacha;

public class ChachaParams {
}
