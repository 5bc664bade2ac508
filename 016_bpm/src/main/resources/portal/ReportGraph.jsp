<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,com.torrovo.nxj.bpm.reports.content.ReportContextBean" %>
<%-- A report (ReportRouterAction): its title and the chart DisplayChart.do draws for its type. --%>
<%
    ReportContextBean report = (ReportContextBean) request.getAttribute("reportContextBean");
    String reportFile = (String) request.getAttribute("reportFile");
%>
<html>
<head><title><%= report.getTitle() %></title></head>
<body>
<h2><%= report.getTitle() %></h2>
<img src="DisplayChart.do?report=<%= URLEncoder.encode(report.getType(), "UTF-8") %>&amp;title=<%= URLEncoder.encode(report.getTitle(), "UTF-8") %>&amp;page=<%= report.getPage() %>" alt="<%= report.getTitle() %>">
<% if (reportFile != null) { %>
<p>Report: <%= reportFile %></p>
<% } %>
</body>
</html>
