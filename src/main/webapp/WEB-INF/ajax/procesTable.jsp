<%@ include file="../jsp/taglibs.jspf" %>
<table border="1">
    <tr><th>Started</th><th>Ended</th><th>Addresses</th><th>Sent</th><th>Failed</th></tr>
    <c:forEach items="${procesList}" var="proces">
    <tr class="proces">
        <td><fmt:formatDate value="${proces.startProces}" pattern="yyyy.MM.dd HH:mm:ss"/></td>
        <td><fmt:formatDate value="${proces.endProces}" pattern="yyyy.MM.dd HH:mm:ss"/></td>
        <td class="count">${proces.emailCount}</td>
        <td class="sent">${proces.sentEmail}</td>
        <td class="failed">${proces.failedEmail}</td>
    </tr>
    </c:forEach>
</table>
