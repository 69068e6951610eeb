<%@ include file="taglibs.jspf" %>
<html>
<head><title>nmail - Settings</title></head>
<body>
<h1>nmail</h1>
<p><a href="download.htm">Back to the mails</a></p>
<%@ include file="messages.jspf" %>
<spring:hasBindErrors name="pop3Data">
    <c:forEach items="${errors.allErrors}" var="error"><p class="error"><spring:message message="${error}"/></p></c:forEach>
</spring:hasBindErrors>
<h2>POP3 settings</h2>
<p>Host: <span class="pop3Host"><c:out value="${pop3settings.pop3Host}"/></span>,
   user: <c:out value="${pop3settings.pop3UserName}"/>, port: ${pop3settings.port}, SSL: ${pop3settings.ssl}</p>
<c:if test="${restrictions.canSetPop3}">
<form method="post" action="pop3.htm">
    <p>Host: <input name="pop3Host" value="<c:out value='${pop3settings.pop3Host}'/>"/></p>
    <p>User name: <input name="pop3UserName" value="<c:out value='${pop3settings.pop3UserName}'/>"/></p>
    <p>Password: <input type="password" name="pop3Password"/></p>
    <p>Port: <input name="port" value="${pop3settings.port}"/></p>
    <p>SSL: <input type="checkbox" name="ssl" value="true" <c:if test="${pop3settings.ssl}">checked="checked"</c:if>/>
       <input type="hidden" name="_ssl" value="on"/></p>
    <p><input type="submit" value="Save"/></p>
</form>
</c:if>
<h2>Restrictions</h2>
<p>Can set the sender: ${restrictions.ableToSetSender}, can import: ${restrictions.canImport}, can set POP3: ${restrictions.canSetPop3}</p>
<c:if test="${restrictions.canImport}">
<h2>Import addresses</h2>
<form method="post" action="import.htm" enctype="multipart/form-data">
    <p>Text file of comma-separated addresses: <input type="file" name="file"/></p>
    <p><input type="submit" value="Import"/></p>
</form>
</c:if>
</body>
</html>
