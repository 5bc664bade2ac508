<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.torrovo.nxj.bpm.portal.content.*" %>
<%-- A user's personal group (ShowPersonalGroupServlet): its processes, at most displayCount of them. --%>
<%
    ProcessListBean listBean = (ProcessListBean) request.getAttribute("processListBean");
    int displayCount = Integer.parseInt((String) request.getAttribute("displayCount"));
    List processes = listBean.getProcessList();
%>
<html>
<head><title>Personal Group</title></head>
<body>
<h2>Personal Group</h2>
<table border="1" id="<%= request.getAttribute("sortKey") %>">
<tr><th>Process</th><th>Description</th><th>Owner</th><th>Modified</th></tr>
<% for (int i = 0; i < processes.size() && i < displayCount; i++) {
       ProcessContentBean bean = (ProcessContentBean) processes.get(i); %>
<tr><td><%= bean.getLabel() %></td><td><%= bean.getDescription() %></td><td><%= bean.getOwner() %></td><td><%= bean.getDateModified() %></td></tr>
<% } %>
</table>
<p><%= Math.min(processes.size(), displayCount) %> of <%= processes.size() %> process(es). <a href="EditPersonalGroup">Edit group</a></p>
</body>
</html>
