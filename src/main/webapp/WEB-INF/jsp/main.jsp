<%@ include file="taglibs.jspf" %>
<html>
<head>
<title>nmail</title>
<script type="text/javascript">
    // The process table comes from proces.htm, a view served from the ajax prefix.
    function loadProces() {
        var request = new XMLHttpRequest();
        request.onload = function () { document.getElementById("proces").innerHTML = request.responseText; };
        request.open("GET", "proces.htm");
        request.send();
    }
    window.onload = function () { loadProces(); setInterval(loadProces, 5000); };
</script>
</head>
<body>
<h1>nmail</h1>
<p>
    <a href="download.htm">Reload the mails</a> |
    <a href="info.htm">Info</a>
    <c:if test="${sessionScope.restriction.displaySettings}"> | <a href="settings.htm">Settings</a></c:if>
</p>
<%@ include file="messages.jspf" %>
<spring:hasBindErrors name="mailsData">
    <c:forEach items="${errors.allErrors}" var="error"><p class="error"><spring:message message="${error}"/></p></c:forEach>
</spring:hasBindErrors>
<c:if test="${not empty mailsData}">
<p>Messages in the inbox: ${mailsData.messageCount}</p>
<form method="post" action="send.htm">
    <table border="1">
        <tr><th></th><th>From</th><th>Subject</th><th>Date</th></tr>
        <c:forEach items="${mailsData.messages}" var="message" varStatus="status">
        <tr>
            <td><input type="radio" name="messageIndex" value="${status.index}" <c:if test="${status.index == mailsData.messageIndex}">checked="checked"</c:if>/></td>
            <td class="from"><nmail:detectFrom from="${message.from}"/></td>
            <td class="subject"><nmail:printUTF8 string="${message.subject}"/></td>
            <td><fmt:formatDate value="${message.sentDate}" pattern="yyyy.MM.dd HH:mm"/></td>
        </tr>
        </c:forEach>
    </table>
    <c:set var="senderLocked" value="${not sessionScope.restriction.ableToSetSender}"/>
    <p>Sender name: <input name="senderName" value="<c:out value='${mailsData.senderName}'/>" <c:if test="${senderLocked}">readonly="readonly"</c:if>/></p>
    <p>Sender address: <input name="senderAddress" value="<c:out value='${mailsData.senderAddress}'/>" <c:if test="${senderLocked}">readonly="readonly"</c:if>/></p>
    <p>Subject: <input name="subject" size="60" value="<c:out value='${mailsData.subject}'/>"/></p>
    <p>Test addresses (comma-separated): <input name="testAddresses" size="60" value="<c:out value='${mailsData.testAddresses}'/>"/></p>
    <p>
        <button type="submit" name="test" value="true">Test send</button>
        <button type="submit">Send to the address list</button>
    </p>
</form>
</c:if>
<h2>Sending processes</h2>
<div id="proces"></div>
</body>
</html>
