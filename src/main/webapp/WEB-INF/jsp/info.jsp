<%@ include file="taglibs.jspf" %>
<html>
<head><title>nmail - Info</title></head>
<body>
<h1>nmail</h1>
<p><a href="download.htm">Back to the mails</a></p>
<c:forEach items="${databaseInformationList}" var="database">
<p>Addresses in <c:out value="${database.databaseName}"/>: <span class="addressCount">${database.emailCount}</span></p>
</c:forEach>
<p>Last send: <span class="lastSend"><fmt:formatDate value="${timeRestriction.lastSendDate}" pattern="yyyy.MM.dd HH:mm:ss"/></span></p>
<p>Next possible send: <span class="nextSend"><fmt:formatDate value="${timeRestriction.nextPossibleSendDate}" pattern="yyyy.MM.dd HH:mm:ss"/></span></p>
</body>
</html>
