/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer): the viewer
 * behind a ViewerComposite.
 */
package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JasperPrint;

public interface IReportViewer {

    void setDocument(JasperPrint document);
}
