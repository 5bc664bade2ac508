// Stand-in for org.tigris.gef.base.CmdPrint (Tigris GEF): prints the current editor's drawing through a
// PrinterJob, with a page-setup dialog.
package org.tigris.gef.base;

import java.awt.*;
import java.awt.print.*;

public class CmdPrint extends Cmd implements Printable {
    protected PageFormat _pageFormat;

    public CmdPrint() { super("Print..."); }

    public void doPageSetup() {
        PrinterJob job = PrinterJob.getPrinterJob();
        _pageFormat = job.pageDialog(_pageFormat == null ? job.defaultPage() : _pageFormat);
    }

    public void doIt() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this, _pageFormat == null ? job.defaultPage() : _pageFormat);
        if (!job.printDialog()) return;
        try { job.print(); } catch (PrinterException e) { Globals.showStatus(e.getMessage()); }
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        Editor ce = Globals.curEditor();
        if (pageIndex > 0 || ce == null) return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        ce.print(g2);
        return PAGE_EXISTS;
    }
}
