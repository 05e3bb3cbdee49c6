// Stand-in for the ilog.views graphics framework's IlvGraphicBag: what holds graphics.
package ilog.views;

public interface IlvGraphicBag
{
}
